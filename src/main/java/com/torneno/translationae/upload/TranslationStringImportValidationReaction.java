/*
 * Validates a spreadsheet of translation strings uploaded for a translation set before it is
 * imported, and returns a dictionary with success, errorMessage, validationStatus,
 * isImportCompleted and warningInfo entries. activate builds a request from the arguments and
 * returns at once when no column is to be imported. Otherwise it downloads the document, parses it
 * into row dictionaries through the import service, and resolves the translation set and any
 * mapped locales that the set has not yet enabled. validateTranslationStringImport then passes the
 * rows in batches to checkErrorsAndWarnings, which runs checkErrorsAndWarningsForEachString on
 * every row. The three FluentDictionary accumulators are shared across all batches, so a flag
 * raised in one batch stays set for the rest. Hard errors stop at the first failing batch, while
 * warnings come back as an unsuccessful result with an empty message; a request whose validation
 * status has hasUserConfirmed true skips every check.
 */
package com.torneno.translationae.upload;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.i18n.LocaleDisplayUtils;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.core.localization.functions.TranslationVariablesExtractor;
import com.torneno.core.util.FluentDictionary;
import com.torneno.features.FeatureToggleClient;
import com.torneno.suiteapi.common.exceptions.AppianStorageException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.functions.TranslationStringValidator;
import com.torneno.translation.persistence.TranslationLocale;
import com.torneno.translation.persistence.TranslationLocaleService;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translation.upload.TranslationStringImportService;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Functionality to support importing Strings for our localization solution.
 */
public class TranslationStringImportValidationReaction implements ContextDependentReactionFunction {

  private static final String TRANSLATION_STRING_IMPORT_VALIDATION_REACTION_KEY = "translationStringImportValidation";
  private static final Logger LOG = LoggerFactory.getLogger(TranslationStringImportValidationReaction.class);
  public static final String UUID = "UUID";
  /**
   * Column mapping values are column ids. Positive ids are TranslationLocale ids, looked up
   * through the locale service and compared with the set's enabled locales, while -1 marks a
   * column that is not imported.
   */
  private final static Long DONT_IMPORT_COLUMN_ID = -1L;
  /**
   * -3 and -4 mark the description and translator-notes columns, which the variable checks in
   * checkErrorsAndWarningsForEachString skip.
   */
  private final static Long DESCRIPTION_COLUMN_ID = -3L;
  private final static Long NOTES_FOR_TRANSLATOR_COLUMN_ID = -4L;
  /**
   * Keys of the result dictionary built by generateReturnDictionary, placed next to the import
   * service's success and errorMessage keywords.
   */
  private final static String VALIDATION_STATUS = "validationStatus";
  private final static String IS_IMPORT_COMPLETED = "isImportCompleted";

  private final static String WARNING_KEY = "warningInfo";
  private final static String BUNDLE_NAME = "text.java.com.torneno.core.translation.resources";
  /**
   * Read from the request's validation status in validateTranslationStringImport; when it is true,
   * no check runs. checkErrorsAndWarnings sets it to false in the status it returns.
   */
  private final static String HAS_USER_CONFIRMED = "hasUserConfirmed";
  private final static String HAS_NEW_LOCALE = "hasNewLocale";

  private final static String NEW_LOCALES = "newLocales";
  /**
   * Warning flags kept in the validations dictionary; addWarningsToDictionary maps each one
   * present to a localized message under the same key in warningInfo.
   */
  private final static String HAS_BLANK_CHECK_VALUES = "hasBlankValues";
  private final static String HAS_NEW_TS_STRINGS = "hasNewTranslationStrings";

  /**
   * Error flags set per row by checkErrorsAndWarningsForEachString, only while the dynamic-string
   * toggle is on; checkErrorsAndWarnings reports the first one present, in a fixed order.
   */
  private final static String VARIABLE_NOT_DEFINED_IN_PL = "newVariablesFoundInSupportedLocalesWhileCreate";

  private final static String MISSING_VARIABLES_IN_PRIMARY_LOCALE = "missingTranslationVariablesInUpload";

  private final static String INVALID_TRANSLATION_VARIABLE = "invalidTranslationVariable";

  private final static String NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE = "newTranslationVariableFoundInImportUpdate";
  private final static String TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION = "translationStringVariablesLimitValidation";

  /**
   * Key under which the accumulated validation flags are nested inside validationStatus.
   */
  private final static String VALIDATIONS = "validations";

  /**
   * Enables every translation-variable check; with it off, only the blank-cell, new-string,
   * new-locale and missing-primary checks run.
   */
  private final static String TRANSLATION_DYNAMIC_STRING_TOGGLE = "ae.localization.translation-dynamic-string";

  /**
   * English header names compared with column keys in the per-row variable checks;
   * prepareTranslationStringImportPayload uses a localized local list of the same name for parsing
   * instead.
   */
  private static final List<String> localeExcludedHeaders =
      ImmutableList.of("Description", "Notes for Translator");

  private final LegacyServiceProvider legacyServiceProvider;
  private final TranslationStringImportService translationStringImportService;
  private final TranslationSetService translationSetService;
  private final TranslationLocaleService translationLocaleService;

  private final TranslationStringService translationStringService;
  private final FeatureToggleClient featureToggleClient;

  /**
   * Supplies the per-string translation variable limit used in the limit check and in its error
   * message.
   */
  private final TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration;

  public TranslationStringImportValidationReaction(
      LegacyServiceProvider legacyServiceProvider,
      TranslationStringImportService translationStringImportService,
      TranslationSetService translationSetService,
      TranslationLocaleService translationLocaleService,
      TranslationStringService translationStringService,
      FeatureToggleClient featureToggleClient,
      TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration) {
    this.legacyServiceProvider = legacyServiceProvider;
    this.translationStringImportService = translationStringImportService;
    this.translationSetService = translationSetService;
    this.translationLocaleService = translationLocaleService;
    this.translationStringService = translationStringService;
    this.featureToggleClient = featureToggleClient;
    this.translationSetDesignObjectConfiguration = translationSetDesignObjectConfiguration;
  }

  @Override
  public String getKey() {
    return TRANSLATION_STRING_IMPORT_VALIDATION_REACTION_KEY;
  }

  @Override
  public Supplier<Optional<String>> getDisplayNameSupplier(Locale locale) {
    // Keeps the interface's default display name.
    return ContextDependentReactionFunction.super.getDisplayNameSupplier(locale);
  }

  /**
   * Validates the uploaded translation strings unless every column is marked as not to be imported.
   *
   * @param args    DocumentId, TranslationSetUuid and ColumnMapping
   * @param context AppianScriptContext
   * @return Dictionary with TranslationStrings or Error if applicable.
   */
  @Override
  public Value activate(Value[] args, AppianScriptContext context){

    final ContentService contentService = legacyServiceProvider.getContentService();

    // Wraps the raw arguments; per the method's documentation they carry the document id, the
    // translation set UUID and the column mapping.
    final TranslationStringImportRequest translationStringImportRequest = new TranslationStringImportRequest(args, context);

    // Non-null only when no column will be imported, in which case the file is never downloaded or
    // parsed.
    final Value skipDataImport = shouldSkipAllColumnsImport(translationStringImportRequest.getColumnMapping());

    if(skipDataImport != null) {
      return skipDataImport;
    }

    final TranslationStringImportPayload importPayload =
        prepareTranslationStringImportPayload(context, translationStringImportRequest, contentService);

    return validateTranslationStringImport(context, importPayload);
  }


  /**
   * Skips all checks when the request's validation status says the user has confirmed. Otherwise
   * the rows go through checkErrorsAndWarnings batch by batch with the same three accumulators, so
   * the result for a later batch also carries flags found earlier. With no rows, or when every
   * check passes, success true is returned with isImportCompleted false.
   */
  public Value validateTranslationStringImport(AppianScriptContext context, TranslationStringImportPayload payload) {

    if (!payload.getTranslationStringImportRequest().getValidationStatus().get(HAS_USER_CONFIRMED).getValue()
        .equals(Constants.BOOLEAN_TRUE)) {

      // 100 is passed as the batch size; each next() yields a list of row dictionaries.
      final TranslationStringImportBatchIterator<Dictionary> iterator =
              new TranslationStringImportBatchIterator<>(Arrays.stream(payload.getDataDictionaryList()).iterator(), 100);
      Value errorAndWarningsValue = null;
      Dictionary errorAndWarningsDictionary  = null;

      FluentDictionary validationsDictionary = FluentDictionary.create();
      FluentDictionary validationStatusDictionary = FluentDictionary.create();
      FluentDictionary warningInfoDictionary = FluentDictionary.create();

      while (iterator.hasNext()) {
        errorAndWarningsValue = checkErrorsAndWarnings(iterator.next(),
            payload.getTranslationStringImportRequest().getColumnMapping(),
            payload.getNewMappedLocales(),
            context, payload.getTranslationSet().getDefaultLocale(),
                validationsDictionary, validationStatusDictionary, warningInfoDictionary);
        errorAndWarningsDictionary = (Dictionary) errorAndWarningsValue.getValue();

        // An error result needs both a message and success false. A warnings-only result has an
        // empty message, so the loop goes on to validate the remaining batches.
        if (!(errorAndWarningsDictionary.get(TranslationStringImportService.ImportPreviewReturnKeywords.ERRORMESSAGE.getValue()).getValue().toString().isEmpty())
            && errorAndWarningsDictionary.get(TranslationStringImportService.ImportPreviewReturnKeywords.SUCCESS.getValue()).getValue().equals(Constants.BOOLEAN_FALSE)) {
          return errorAndWarningsValue;
        }
      }
      // Only the last batch's result is checked here. Because the validations dictionary is
      // shared, that result already holds every warning flag raised in earlier batches, and its
      // success is false whenever that dictionary has any key.
      if (errorAndWarningsDictionary != null && errorAndWarningsDictionary.get(TranslationStringImportService.ImportPreviewReturnKeywords.SUCCESS.getValue()).getValue().equals(Constants.BOOLEAN_FALSE)) {
          return errorAndWarningsValue;
      }
    }
    // isImportCompleted is false here, unlike the skip-all result from shouldSkipAllColumnsImport.
    return generateReturnDictionary(Constants.BOOLEAN_TRUE, "", FluentDictionary.create().toDictionary(), Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
  }


  /**
   * Downloads and parses the uploaded document and gathers what validation needs. Any exception,
   * including the checked version and privilege exceptions from getUploadedFile, is rethrown
   * wrapped in a RuntimeException.
   */
  public TranslationStringImportPayload prepareTranslationStringImportPayload(
      AppianScriptContext context,
      TranslationStringImportRequest translationStringImportRequest,
      ContentService contentService) {

    try {

      File contentFile = getUploadedFile(translationStringImportRequest.getDocumentId(), contentService);

      // Localized header texts for the description and notes columns, passed to the parser so
      // those columns are not read as locales; this local list hides the static English one.
      final List<String> localeExcludedHeaders = Arrays.asList(
          getResourceBundleText("translation.designer.modal.columns.description", context, ""),
          getResourceBundleText("translation.designer.modal.columns.translatorNotes", context, ""));

      // Times only the parse call, for the debug log.
      Long fileStartTime = System.currentTimeMillis();

      Dictionary translationStringWithStatus = translationStringImportService.getTranslationStringAsDictionary(contentFile, context.getLocale(),
          translationStringImportRequest.getTranslationSetUuid(), localeExcludedHeaders);

      LOG.debug("File process TT# {}", System.currentTimeMillis() - fileStartTime);

      // The parsed rows sit under the DATA keyword; each row dictionary is keyed by column header,
      // the same keys the column mapping uses.
      Dictionary[] dataDictionaryList = Type.LIST_OF_DICTIONARY.cast(
          translationStringWithStatus.get(TranslationStringImportService.ImportPreviewReturnKeywords.DATA.getValue()),
          context.getSession()).getValue();

      TranslationSet translationSet = translationSetService.getByUuid(translationStringImportRequest.getTranslationSetUuid());
      List<TranslationLocale> newMappedLocales = getNewMappedLocales(translationStringImportRequest.getColumnMapping(), translationSet);

      return new TranslationStringImportPayload(translationSet, newMappedLocales, dataDictionaryList, translationStringImportRequest);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a success result with isImportCompleted true when every mapping key is the UUID column
   * or is mapped to -1, and null otherwise, which tells activate to go on. For example, {UUID: x,
   * English: -1} skips, while adding French mapped to 5 does not. An empty mapping also skips,
   * because allMatch is true on an empty stream.
   */
  public Value shouldSkipAllColumnsImport(Dictionary columnMapping) {

    boolean shouldSkipImport = Arrays.stream(columnMapping.getKeys()).allMatch(key ->
        key.equals(UUID) || DONT_IMPORT_COLUMN_ID.equals(columnMapping.get(key).longValue()));

    return shouldSkipImport ? generateReturnDictionary(Constants.BOOLEAN_TRUE, "",
        FluentDictionary.create().toDictionary(), Constants.BOOLEAN_TRUE, FluentDictionary.create().toDictionary()) : null;
  }

  /**
   * Builds the five-entry result. success and isImportCompleted are integer flags converted to
   * booleans, and every caller passes Constants values.
   */
  public static Value generateReturnDictionary(Integer success, String errorMessage, Dictionary validationStatus, Integer isImportCompleted, Dictionary warningInfo) {
    FluentDictionary returnDictionary = FluentDictionary.create()
        .put(TranslationStringImportService.ImportPreviewReturnKeywords.SUCCESS.getValue(), Type.BOOLEAN.valueOf(success))
        .put(TranslationStringImportService.ImportPreviewReturnKeywords.ERRORMESSAGE.getValue(), Type.STRING.valueOf(errorMessage))
        .put(VALIDATION_STATUS, Type.DICTIONARY.valueOf(validationStatus))
        .put(IS_IMPORT_COMPLETED, Type.BOOLEAN.valueOf(isImportCompleted))
        .put(WARNING_KEY, Type.DICTIONARY.valueOf(warningInfo));
    return Type.DICTIONARY.valueOf(returnDictionary.toDictionary());
  }

  /**
   * Downloads the file from Content Service
   *
   * @param documentId contentId of the file that was uploaded
   * @param contentService Content Service
   * @return File
   */
  private File getUploadedFile(Long documentId, ContentService contentService)
      throws InvalidVersionException, PrivilegeException {

    Document document;
    // Reactivates the document before downloading its current version and taking the first element
    // as a read-only file. Content and storage failures are wrapped here, while version and
    // privilege exceptions propagate to the caller's catch.
    try {
      contentService.reactivate(documentId);
      document = contentService.download(documentId, ContentConstants.VERSION_CURRENT, false)[0];
      return document.accessAsReadOnlyFile();
    }
    catch (InvalidContentException | AppianStorageException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Collects locales that columns are mapped to but the translation set has not enabled. Mapping
   * values are read through their string form as longs, and only positive ids are locales, so -1,
   * -3 and -4 columns are ignored. For example, with locale 1 enabled and columns mapped to 1 and
   * 7, only locale 7 is looked up and returned.
   */
  private List<TranslationLocale> getNewMappedLocales(
      Dictionary columnMapping,
      TranslationSet translationSet) {

    List<TranslationLocale> newMappedLocales = new ArrayList<>();

    for (String columnKey : columnMapping.getKeys()) {

      Long mappedColumnId =
          Type.STRING.valueOf(columnMapping.get(columnKey).getValue().toString()).longValue();

      if (mappedColumnId > 0) {
        boolean isEnabled = translationSet.getEnabledLocales().stream()
            .anyMatch(enabledLocale -> enabledLocale.getId().longValue() == mappedColumnId);

        if (!isEnabled) {
          newMappedLocales.add(translationLocaleService.get(mappedColumnId));
        }
      }
    }

    return newMappedLocales;
  }

  /**
   * Validates one batch of rows: each row raises flags in the shared validations dictionary, and
   * the flags are then turned into a result. The toggle-gated variable errors come first, then the
   * missing primary-locale cases, and only if none applies are warnings recorded and the
   * validation status filled. Blank primary cells are collected in a list local to this call, so
   * they fail only the batch that contains them.
   */
  private Value checkErrorsAndWarnings(List<Dictionary> dataDictionaryList,
                                       Dictionary columnMapping, List<TranslationLocale> newMappedLocales,
                                       AppianScriptContext context, TranslationLocale primaryLocale, FluentDictionary validationsDictionary,
                    FluentDictionary validationStatusDictionary, FluentDictionary warningInfoDictionary) {

    List<Long> blankPrimaryLocaleValues = new ArrayList<>();


    // Finds the header of the column mapped to the primary locale by comparing the string forms of
    // the ids; when none is mapped, the empty name makes later primary-column lookups miss.
    Optional<String> defaultLocaleOptional = Arrays.stream(columnMapping.getKeys())
                .filter(key -> columnMapping.get(key).getValue().toString().equals(primaryLocale.getId().toString())).findFirst();

    String defaultLocaleName = defaultLocaleOptional.isPresent() ? defaultLocaleOptional.get() : "";

    Map<String, List<String>> translationVariablesUuidMap = new HashMap<>();
    // Loads, in one call per batch, the variables stored for existing strings in the primary
    // locale, keyed by string UUID, so that update rows can be compared with them. Rows without a
    // UUID key add nothing.
    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE)) {
      List<String> stringUuids = dataDictionaryList.stream().map(dict -> {
            // Matches the UUID key case-insensitively.
            Optional<String> uuid = Arrays.stream(dict.getKeys())
                    .filter(key -> key.equalsIgnoreCase(UUID))
                    .findFirst();

            if (uuid.isPresent()) {
              return dict.get(uuid.get().toString()).getValue().toString();
            }

            return null;
          }).filter(uuid -> uuid != null)
          .collect(Collectors.toList());

      translationVariablesUuidMap =
          translationStringService.getTranslationVariablesByStringUuids(stringUuids, primaryLocale.getId());
    }

    for (Dictionary translationStringDict : dataDictionaryList) {

      checkErrorsAndWarningsForEachString(columnMapping, translationStringDict, primaryLocale,
          defaultLocaleName, validationsDictionary, translationVariablesUuidMap, blankPrimaryLocaleValues);

    }

    // Error order: invalid variable syntax, too many variables, variables absent from the primary
    // locale on create, variables missing from the primary locale on update, then new variables on
    // update. Only the first one present is reported.
    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
        validationsDictionary.get(INVALID_TRANSLATION_VARIABLE) != null &&
            validationsDictionary.get(INVALID_TRANSLATION_VARIABLE).getValue().equals(Constants.BOOLEAN_TRUE)) {
      String primaryLocaleDisplayName = getLocaleName(context.getLocale(), primaryLocale);
      String errorMessage = ErrorCode.INVALID_TRANSLATION_VARIABLE.getMessage(new LocaleFormatter(context.getLocale()), primaryLocaleDisplayName);
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(),
          Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
    }

    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
        validationsDictionary.get(TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION) != null &&
        validationsDictionary.get(TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION).getValue().equals(Constants.BOOLEAN_TRUE)) {
      String errorMessage =
          ErrorCode.TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION.getMessage(
              new LocaleFormatter(context.getLocale()), translationSetDesignObjectConfiguration.getTranslationStringVariableLimit());
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(),
          Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());

    }

    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
            validationsDictionary.get(VARIABLE_NOT_DEFINED_IN_PL) != null &&
        validationsDictionary.get(VARIABLE_NOT_DEFINED_IN_PL).getValue().equals(Constants.BOOLEAN_TRUE)) {
      String primaryLocaleDisplayName = getLocaleName(context.getLocale(), primaryLocale);
      String errorMessage = ErrorCode.TRANSLATION_VARIABLE_NOT_DEFINED_IN_PRIMARY_LOCALE.getMessage(
          new LocaleFormatter(context.getLocale()), primaryLocaleDisplayName);
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(),
          Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
    }

    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
    validationsDictionary.get(MISSING_VARIABLES_IN_PRIMARY_LOCALE) != null &&
        validationsDictionary.get(MISSING_VARIABLES_IN_PRIMARY_LOCALE).getValue().equals(Constants.BOOLEAN_TRUE)) {
      String primaryLocaleDisplayName = getLocaleName(context.getLocale(), primaryLocale);
      String errorMessage = ErrorCode.TRANSLATION_VARIABLE_MISSING_IN_PRIMARY_LOCALE_UPDATE.getMessage(
          new LocaleFormatter(context.getLocale()), primaryLocaleDisplayName);
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(),
          Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
    }

    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
    validationsDictionary.get(NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE) != null &&
        validationsDictionary.get(NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE).getValue().equals(Constants.BOOLEAN_TRUE)) {
      String primaryLocaleDisplayName = getLocaleName(context.getLocale(), primaryLocale);
      String errorMessage =
          ErrorCode.NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE.getMessage(
              new LocaleFormatter(context.getLocale()), primaryLocaleDisplayName);
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(),
          Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
    }

    // New strings need a primary-locale value, so a batch with new strings and no column mapped to
    // the primary locale fails.
    if (validationsDictionary.get(HAS_NEW_TS_STRINGS) != null &&
        validationsDictionary.get(HAS_NEW_TS_STRINGS).getValue().equals(Constants.BOOLEAN_TRUE)) {

      boolean primaryPresent = Arrays.stream(columnMapping.getKeys())
          .anyMatch(key -> columnMapping.get(key).intValue() == primaryLocale.getId().intValue());
      if(!primaryPresent) {
        return missingPrimaryLocaleError(context, primaryLocale);
      }
    }

    // Any blank primary cell in this batch is an error, whether its row is new or an update.
    if (blankPrimaryLocaleValues.size() > 0) {
      return missingPrimaryLocaleError(context, primaryLocale);
    }

    // Must run before the status is filled, because it may add HAS_NEW_LOCALE to the validations
    // dictionary, which also makes success false below.
    addWarningsToDictionary(validationsDictionary, warningInfoDictionary, context, newMappedLocales);

    // Validation status also carries hasUserConfirmed.
    validationStatusDictionary
        .put(VALIDATIONS, Type.DICTIONARY.valueOf(validationsDictionary.toDictionary()))
        .put(HAS_USER_CONFIRMED, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE));

    // Any flag, warning or not, yields success false with an empty message, which
    // validateTranslationStringImport treats as needing confirmation rather than as an error.
    if (validationsDictionary.keySet().size() > 0) {
      return generateReturnDictionary(Constants.BOOLEAN_FALSE, "", validationStatusDictionary.toDictionary(), Constants.BOOLEAN_FALSE, warningInfoDictionary.toDictionary());
    } else {
      return generateReturnDictionary(Constants.BOOLEAN_TRUE, "", validationStatusDictionary.toDictionary(), Constants.BOOLEAN_FALSE, warningInfoDictionary.toDictionary());
    }

  }


  /**
   * Checks one row against every mapped column and records findings as boolean flags in the
   * validations dictionary; primary-locale columns with blank values are appended to the list. A
   * row counts as an update when the mapping has a UUID column and the row's UUID value is
   * non-empty.
   */
  private void checkErrorsAndWarningsForEachString(
      Dictionary columnMapping, Dictionary translationStringDict, TranslationLocale primaryLocale,
      String defaultLocaleName, FluentDictionary validationsDictionary,
      Map<String, List<String>> translationVariablesUuidMap,
      List<Long> blankPrimaryLocaleValues) {


    // Primary-locale text of this row, or empty when no column maps to the primary locale; its
    // variables are the reference for the create-time check below.
    String primaryLocaleString = translationStringDict.get(defaultLocaleName) != null ?
        translationStringDict.get(defaultLocaleName).getValue().toString() : "";

    Set<String> translationVariables = new HashSet<>();
    if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE)) {
      translationVariables.addAll(TranslationVariablesExtractor.extractDynamicVariablesFromString(primaryLocaleString));
    }

    boolean isStringUpdate = columnMapping.containsKey(UUID) && !Strings.isNullOrEmpty(translationStringDict.get(UUID).getValue().toString());
    String uuid = isStringUpdate ? translationStringDict.get(UUID).getValue().toString() : "";

    Arrays.stream(columnMapping.getKeys()).forEach(key -> {
          // Every mapping key is expected to be present in the row.
          Long columnId = Long.parseLong(columnMapping.get(key).getValue().toString());
          String columnValue = translationStringDict.get(key).getValue().toString();

          // Has primary locale empty
          if (columnId.equals(primaryLocale.getId()) && isStringNull(columnValue)) {
            blankPrimaryLocaleValues.add(columnId);
          }

          // Has Blank Cells
          if (columnId > 0 && isStringNull(columnValue)) {
            // A blank cell in any locale column, primary or not, raises only this warning flag.
            validationsDictionary.put(HAS_BLANK_CHECK_VALUES, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
          }

          // Has new translation strings
          if (key.equalsIgnoreCase(UUID) && isStringNull(columnValue)) {
            validationsDictionary.put(HAS_NEW_TS_STRINGS, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
          }

          // Validates if string is valid
          if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
              !key.equals(UUID) && !localeExcludedHeaders.contains(key) &&
              !DESCRIPTION_COLUMN_ID.equals(columnId) && !NOTES_FOR_TRANSLATOR_COLUMN_ID.equals(columnId)) {
            // One invalid cell in any batch flags the whole import.
            if (!TranslationStringValidator.isValidString(columnValue, true)) {
              validationsDictionary.put(INVALID_TRANSLATION_VARIABLE, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
            }

            Set<String> variablesInCurrentString =
                TranslationVariablesExtractor.extractDynamicVariablesFromString(columnValue);

            // The limit counts distinct variables in one cell; for example, with a limit of 10, a
            // cell using 11 different variables fails.
            if(variablesInCurrentString.size() >
                translationSetDesignObjectConfiguration.getTranslationStringVariableLimit()) {
              validationsDictionary.put(TRANSLATION_STRING_VARIABLES_LIMIT_VALIDATION,
                  Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
            }

            // On updates, the variables already stored for this string in the primary locale are
            // removed, so any variable left is new. A string with no stored variables keeps all of
            // its cell's variables, and any one of them flags the row.
            if (isStringUpdate) {
              if(translationVariablesUuidMap.get(uuid) != null) {
                variablesInCurrentString.removeAll(translationVariablesUuidMap.get(uuid));
              }
              if (variablesInCurrentString.size() > 0) {
                validationsDictionary.put(NEW_TRANSLATION_VARIABLE_FOUND_IN_IMPORT_UPDATE,
                    Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
              }
            }
          }

          // For the primary column of an updated string, having fewer distinct variables than are
          // stored flags missing variables; for example, two stored and only one in the cell.
          if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
              key.equals(defaultLocaleName) && isStringUpdate) {
            Set<String> currentLocaleTranslationVariables =
                TranslationVariablesExtractor.extractDynamicVariablesFromString(columnValue);

            List<String> variables = translationVariablesUuidMap.get(uuid);
            if(variables != null && !currentLocaleTranslationVariables.equals(variables) &&
              variables.size() > currentLocaleTranslationVariables.size()) {
              validationsDictionary.put(MISSING_VARIABLES_IN_PRIMARY_LOCALE,
                  Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
            }
          }

          // Supported locale has variable not defined in primary locale while creating a string
      if(featureToggleClient.isFeatureEnabled(TRANSLATION_DYNAMIC_STRING_TOGGLE) &&
          !key.equals(UUID) && !localeExcludedHeaders.contains(key) &&
          !DESCRIPTION_COLUMN_ID.equals(columnId) && !NOTES_FOR_TRANSLATOR_COLUMN_ID.equals(columnId) &&
          !isStringUpdate && !key.equals(primaryLocaleString)) {
        // Variables in this cell that the row's primary-locale text lacks are flagged; for the
        // primary column itself nothing is left after the removal, so it never flags.
        Set<String> currentLocaleTranslationVariables =
            TranslationVariablesExtractor.extractDynamicVariablesFromString(columnValue);
        currentLocaleTranslationVariables.removeAll(translationVariables);
        if(currentLocaleTranslationVariables.size() > 0) {
          validationsDictionary.put(VARIABLE_NOT_DEFINED_IN_PL,
              Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
        }
      }
        }
    );

        // A row with no UUID field at all is also treated as a new string.
        if (!translationStringDict.getFieldKeys().contains(UUID)) {
          validationsDictionary.put(HAS_NEW_TS_STRINGS, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
        }
  }

  /**
   * Generate error message to the user
   * @return errorResult the error dictionary
   */
  private Value missingPrimaryLocaleError(AppianScriptContext context, TranslationLocale primaryLocale) {
    // Records a product metric for this failure before building the message.
    ProductMetricsAggregatedDataCollector.recordData("TranslationSet.ImportStrings.Failure.PrimaryLocaleIsEmpty");
    String primaryLocaleDisplayName = getLocaleName(context.getLocale(), primaryLocale);
    String errorMessage = ErrorCode.TRANSLATION_STRING_IMPORT_MISSING_PRIMARY_LOCALE.getMessage(new LocaleFormatter(context.getLocale()), primaryLocaleDisplayName);

    return generateReturnDictionary(Constants.BOOLEAN_FALSE, errorMessage, FluentDictionary.create().toDictionary(), Constants.BOOLEAN_FALSE, FluentDictionary.create().toDictionary());
  }

  /**
   * Builds the locale name shown in error messages: the language in the user's locale, followed by
   * the standardized country in parentheses with no space when the locale has a country. For
   * example, fr gives French for an English-speaking user.
   */
  private static String getLocaleName(Locale userLocale, TranslationLocale translationLocale) {
    Locale locale = translationLocale.getJavaLocale();
    final StringBuilder displayStringForLocale = new StringBuilder(locale.getDisplayLanguage(userLocale));
    if (!Strings.isNullOrEmpty(locale.getCountry())) {
      displayStringForLocale.append("(").append(LocaleDisplayUtils.standardizeCountry(locale.getCountry(), userLocale)).append(")");
    }
    return displayStringForLocale.toString();
  }

  /**
   * Adds the warnings if present, to the warning info dictionary
   */
  private void addWarningsToDictionary(FluentDictionary validationsDictionary,
                                       FluentDictionary warningInfoDictionary, AppianScriptContext context, List<TranslationLocale> newMappedLocales) {

    if (validationsDictionary.keySet().contains(HAS_BLANK_CHECK_VALUES)) {
      warningInfoDictionary.put(HAS_BLANK_CHECK_VALUES,
              Type.STRING.valueOf(getResourceBundleText("translation.import.blankValueWarningMessage", context, "")));
    }

    if (validationsDictionary.keySet().contains(HAS_NEW_TS_STRINGS)) {
      warningInfoDictionary.put(HAS_NEW_TS_STRINGS,
          Type.STRING.valueOf(getResourceBundleText("translation.import.newTranslationStringWarningMessage", context, "")));
    }

    if (newMappedLocales.size() > 0) {

      String[] mappedLocales =
          newMappedLocales.stream().map(locale -> locale.getJavaLocale().getDisplayLanguage(context.getLocale())
              + " (" + locale.getJavaLocale().toLanguageTag() + ")")
              .collect(Collectors.toList())
              .toArray(new String[0]);

      validationsDictionary.put(HAS_NEW_LOCALE, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE));
      warningInfoDictionary.put(HAS_NEW_LOCALE,
          Type.STRING.valueOf(getResourceBundleText("translation.import.newLocaleWarningMessage", context, null)));
      warningInfoDictionary.put(NEW_LOCALES, Type.LIST_OF_STRING.valueOf(mappedLocales));
    }

  }

  private boolean isStringNull(String string) {
    // Blank means null or empty; whitespace-only text is not blank.
    return Strings.isNullOrEmpty(string);
  }

  private String getResourceBundleText(String key, AppianScriptContext context, String args) {
    // Looks up a message in the translation bundle for the context locale, passing args as the
    // only format argument.
    return ResourceFromBundleAppianInternal.getInternationalizedValue(BUNDLE_NAME, key, context.getLocale(), new Object[]{args});
  }
}
