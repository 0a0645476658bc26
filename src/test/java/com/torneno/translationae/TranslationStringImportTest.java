/*
 * Runs the translation string import flow end to end against the test host, covering three steps.
 * The first is an expression that previews an uploaded workbook; the second is a validation
 * reaction that reports errors and warnings; the third is a deploy reaction that writes strings,
 * texts, variables and locales into a set. Each test writes its workbook into a class-wide
 * temporary folder and adds it to the content service. The helpers put the standard header row on
 * top and call the expression or reactions with the shared script context. Tests that use a shared
 * counter (a product metric or a Prometheus timer) read a baseline before acting and compare
 * afterwards, because those counters outlive each test.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.FRENCH;
import static com.torneno.translationae.TranslationAeTestHost.SCRIPT_CONTEXT;
import static com.torneno.translationae.TranslationAeTestHost.addWorkbook;
import static com.torneno.translationae.TranslationAeTestHost.columnMapping;
import static com.torneno.translationae.TranslationAeTestHost.createSet;
import static com.torneno.translationae.TranslationAeTestHost.createString;
import static com.torneno.translationae.TranslationAeTestHost.eval;
import static com.torneno.translationae.TranslationAeTestHost.importArgs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.translation.persistence.TranslatedText;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationString;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translation.persistence.TranslationStringVariable;
import com.torneno.translationae.upload.DeployUploadedTranslationExcelReaction;
import com.torneno.translationae.upload.TranslationStringImportValidationReaction;

import io.prometheus.client.CollectorRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class TranslationStringImportTest {
  /**
   * This header row is written above every workbook's rows, and preview rows come back as
   * dictionaries keyed by these names in this order.
   */
  private static final String[] HEADERS = {"UUID", "English", "French", "Description"};
  /**
   * Maps each header to a column setting. A mapping that gives both locale columns -1 makes
   * validation succeed and report the import completed, even for a workbook that otherwise fails,
   * as validationErrorsAndSkippedImport shows.
   */
  private static final Dictionary COLUMN_MAPPING = columnMapping("UUID", -2, "English", 1, "French", 2, "Description", -3);
  /**
   * Display name of the primary locale as it appears in the primary-locale error messages.
   */
  private static final String PRIMARY_LOCALE = "English(United States)";
  /**
   * Key the product metrics collector counts for a rejected file format; the bad-extension test
   * expects it to rise by one.
   */
  private static final String INVALID_FORMAT_METRIC = "TranslationSet.ImportStrings.Failure.InvalidFileFormat";

  /**
   * The field is static, so one folder serves the whole class.
   */
  @TempDir
  static Path folder;
  private static AnnotationConfigApplicationContext context;
  private static ContentService contentService;

  @BeforeAll
  static void start() {
    context = TranslationAeTestHost.start();
    contentService = context.getBean(ContentService.class);
  }

  @AfterAll
  static void stop() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void previewListsTheRowsOfTheWorkbook() throws Exception {
    TranslationSet set = createSet(context, "Preview");
    // There are two data rows, and the second leaves French and Description blank, so those cells
    // come back as empty strings.
    Long document = workbook(new String[] {"", "Hello", "Bonjour", "Greeting"}, new String[] {"", "Bye", "", ""});

    Dictionary preview = preview(document, set);

    assertEquals("true", preview.get("success").toString());
    assertEquals(2, preview.get("stringCount").intValue());
    // The preview's data field is a record whose own data field holds one variant per row, and
    // each variant wraps a dictionary.
    Variant[] rows = (Variant[]) ((Record) preview.get("data").getValue()).getValue("data").getValue();
    Dictionary secondRow = (Dictionary) rows[1].getValue();
    assertEquals(List.of(HEADERS), secondRow.getFieldKeys());
    assertEquals("Bye", secondRow.get("English").toString());
    assertEquals("", secondRow.get("French").toString());
    // Preview leaves the uploaded document inactive, both on success here and on the failure in
    // the next test.
    assertFalse(contentService.isActive(document));
  }

  @Test
  void previewRejectsAFileWithAnotherExtension() throws Exception {
    // The upload is a .csv file, and the preview rejects it with the bad-extension message.
    Long document = contentService.addDocument(Files.writeString(folder.resolve("strings.csv"), "UUID,English").toFile());
    // The metric count is shared by the class, so only the increase of one is checked.
    long failuresBefore = ProductMetricsAggregatedDataCollector.getCount(INVALID_FORMAT_METRIC);

    Dictionary preview = preview(document, createSet(context, "Csv"));

    assertEquals("false", preview.get("success").toString());
    assertEquals(ErrorCode.TRANSLATION_STRING_IMPORT_BAD_EXTENSION.getMessage(new LocaleFormatter(Locale.US)),
        preview.get("errorMessage").toString());
    assertEquals(failuresBefore + 1, ProductMetricsAggregatedDataCollector.getCount(INVALID_FORMAT_METRIC));
    assertFalse(contentService.isActive(document));
  }

  @Test
  void validationWarnsOfBlankCellsNewStringsAndNewLocalesUntilConfirmed() throws Exception {
    TranslationSet set = createSet(context, "Validated");
    TranslationString submit = createString(context, set, "Submit");
    // The first row names an existing string but leaves French blank, which gives hasBlankValues.
    // The second row has no uuid, which gives hasNewTranslationStrings. French is not yet enabled
    // in the set, which gives hasNewLocale.
    Long document = workbook(new String[] {submit.getUuid(), "Submit", "", ""}, new String[] {"", "Hello {name}", "Bonjour {name}", ""});

    // The last argument false means the user has not confirmed, so the warnings stop success
    // without any error message.
    Dictionary result = activate(TranslationStringImportValidationReaction.class, importArgs(document, set.getUuid(), COLUMN_MAPPING, false));

    assertEquals("false", result.get("success").toString());
    assertEquals("", result.get("errorMessage").toString());
    Dictionary validationStatus = (Dictionary) result.get("validationStatus").getValue();
    assertEquals(Set.of("hasBlankValues", "hasNewTranslationStrings", "hasNewLocale"),
        Set.copyOf(((Dictionary) validationStatus.get("validations").getValue()).getFieldKeys()));
    assertEquals("false", validationStatus.get("hasUserConfirmed").toString());
    Dictionary warningInfo = (Dictionary) result.get("warningInfo").getValue();
    // The keys are compared as a list, so the order of the warning keys matters; newLocales names
    // each new locale with its tag, here French (fr-FR).
    assertEquals(List.of("hasBlankValues", "hasNewTranslationStrings", "hasNewLocale", "newLocales"), warningInfo.getFieldKeys());
    assertFalse(warningInfo.get("hasBlankValues").toString().isEmpty());
    assertEquals("French (fr-FR)", warningInfo.get("newLocales").toString());

    // The same workbook passes validation once confirmation is true.
    Dictionary confirmed = activate(TranslationStringImportValidationReaction.class, importArgs(document, set.getUuid(), COLUMN_MAPPING, true));
    assertEquals("true", confirmed.get("success").toString());
  }

  @Test
  void validationErrorsAndSkippedImport() throws Exception {
    TranslationSet set = createSet(context, "Invalid");
    LocaleFormatter formatter = new LocaleFormatter(Locale.US);

    // A blank English cell next to a French translation fails with the missing-primary-locale
    // error.
    Long blankPrimary = workbook(new String[] {"", "", "Bonjour", ""});
    assertEquals(ErrorCode.TRANSLATION_STRING_IMPORT_MISSING_PRIMARY_LOCALE.getMessage(formatter, PRIMARY_LOCALE),
        validate(blankPrimary, set, COLUMN_MAPPING).get("errorMessage").toString());

    // The French text uses {name} while the English text has no variables, and this fails with the
    // variable error.
    Long newVariable = workbook(new String[] {"", "Hello", "Bonjour {name}", ""});
    assertEquals(ErrorCode.TRANSLATION_VARIABLE_NOT_DEFINED_IN_PRIMARY_LOCALE.getMessage(formatter, PRIMARY_LOCALE),
        validate(newVariable, set, COLUMN_MAPPING).get("errorMessage").toString());

    // A workbook with only the header row validates successfully.
    assertEquals("true", validate(workbook(), set, COLUMN_MAPPING).get("success").toString());

    // With both locale columns mapped to -1, the workbook that failed above now succeeds and
    // reports the import as already completed.
    Dictionary skipped = validate(newVariable, set, columnMapping("English", -1, "French", -1));
    assertEquals("true", skipped.get("success").toString());
    assertEquals("true", skipped.get("isImportCompleted").toString());
  }

  @Test
  void importCreatesNewStringsUpdatesChangedOnesAndAddsTheNewLocale() throws Exception {
    TranslationSet set = createSet(context, "Imported");
    TranslationString submit = createString(context, set, "Submit");
    TranslationString cancel = createString(context, set, "Cancel");
    String submitVersion = submit.getVersionUuid();
    String cancelVersion = cancel.getVersionUuid();
    // Submit's row changes nothing and Cancel's row adds a French text. The third row has no uuid,
    // so it is a new string with a description and a {name} variable.
    Long document = workbook(new String[] {submit.getUuid(), "Submit", "", ""},
        new String[] {cancel.getUuid(), "Cancel", "Annuler", ""},
        new String[] {"", "Hello {name}", "Bonjour {name}", "Greeting"});
    // Baseline for the import timer, whose count in the default Prometheus registry lasts across
    // tests.
    double importsBefore = importCount();

    Dictionary result = activate(DeployUploadedTranslationExcelReaction.class, importArgs(document, set.getUuid(), COLUMN_MAPPING, true));

    assertEquals("true", result.get("success").toString());
    // These reads use the same instances that createString returned, so the checks rely on the
    // deploy updating them in place. Only the changed string gets a new version uuid.
    assertEquals(submitVersion, submit.getVersionUuid());
    assertNotEquals(cancelVersion, cancel.getVersionUuid());
    assertEquals(Set.of("Cancel", "Annuler"), texts(cancel));
    // The new string has no known uuid, so it is found by its primary text.
    TranslationString hello = stringWithPrimaryText(set, "Hello {name}");
    assertNotNull(hello.getId());
    assertEquals("Greeting", hello.getDescription());
    assertEquals(Set.of("Hello {name}", "Bonjour {name}"), texts(hello));
    assertEquals(Set.of("name"), hello.getTranslationStringVariables().stream().map(TranslationStringVariable::getName).collect(Collectors.toSet()));
    // French becomes an enabled locale of the set, and the set gets a version uuid.
    assertTrue(set.getEnabledLocales().stream().anyMatch(locale -> FRENCH.equals(locale.getId())));
    assertNotNull(set.getVersionUuid());
    // One deploy adds exactly one timing sample.
    assertEquals(importsBefore + 1, importCount());
    assertFalse(contentService.isActive(document));
  }

  @Test
  void importWithoutConfirmationReturnsTheWarningsAndImportsNothing() throws Exception {
    TranslationSet set = createSet(context, "Unconfirmed");
    Long document = workbook(new String[] {"", "Never", "Jamais", ""});

    // Without confirmation, the deploy returns warnings as validation does and imports nothing.
    Dictionary result = activate(DeployUploadedTranslationExcelReaction.class, importArgs(document, set.getUuid(), COLUMN_MAPPING, false));

    assertEquals("false", result.get("success").toString());
    assertTrue(((Dictionary) result.get("warningInfo").getValue()).containsKey("hasNewTranslationStrings"));
    // No string with the text Never exists in the set, and the set still has only its first
    // locale.
    assertEquals(0, context.getBean(TranslationStringService.class).getDuplicateTranslationStringsCountByTextAndSetId("Never", set.getId(), ""));
    assertEquals(1, set.getEnabledLocales().size());
  }

  private static Long workbook(String[]... rows) throws Exception {
    // Index 0 is left for the header row and the data rows are copied in after it, so calling with
    // no arguments gives a header-only workbook.
    String[][] withHeaders = new String[rows.length + 1][];
    withHeaders[0] = HEADERS;
    System.arraycopy(rows, 0, withHeaders, 1, rows.length);
    return addWorkbook(context, folder, withHeaders);
  }

  private static Dictionary preview(Long document, TranslationSet set) throws Exception {
    // Evaluates the preview expression function by name, passing the document id as a Document
    // value and the set uuid as a String.
    return (Dictionary) eval("getTranslationStringsImportPreview", Type.DOCUMENT.valueOf(document.intValue()),
        Type.STRING.valueOf(set.getUuid())).getValue();
  }

  private static Dictionary validate(Long document, TranslationSet set, Dictionary columnMapping) {
    // The call is always unconfirmed, so warnings alone make success false.
    return activate(TranslationStringImportValidationReaction.class, importArgs(document, set.getUuid(), columnMapping, false));
  }

  private static Dictionary activate(Class<? extends ContextDependentReactionFunction> reaction, com.torneno.core.expr.portable.Value[] args) {
    // The reaction bean is activated with the shared script context, and its result is unwrapped
    // to the dictionary the tests read.
    return (Dictionary) context.getBean(reaction).activate(args, SCRIPT_CONTEXT).getValue();
  }

  private static TranslationString stringWithPrimaryText(TranslationSet set, String primaryText) {
    TranslationStringService translationStringService = context.getBean(TranslationStringService.class);
    // Column 1 of the first matching row holds the uuid; get(0) throws when no string in the set
    // has this primary text.
    String uuid = (String) translationStringService.getDuplicateTranslationStringsByTextAndSetId(primaryText, set.getId(), "")
        .getColumnValuesByIndex(1).get(0);
    return translationStringService.getTranslationStringsByUuids(Set.of(uuid)).get(0);
  }

  private static Set<String> texts(TranslationString string) {
    // The result is a set, so identical texts in different locales count only once.
    return string.getTranslatedTexts().stream().map(TranslatedText::getTranslatedText).collect(Collectors.toSet());
  }

  private static double importCount() {
    // getSampleValue gives null before any sample is recorded, and that is counted here as zero.
    Double count = CollectorRegistry.defaultRegistry.getSampleValue("translation_set_import_time_seconds_count");
    return count == null ? 0 : count;
  }
}
