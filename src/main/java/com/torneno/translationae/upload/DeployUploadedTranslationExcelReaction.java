/*
 * Imports the rows of an uploaded translation spreadsheet into a translation set. activate first
 * lets TranslationStringImportValidationReaction decide whether to skip, build the payload and
 * validate it. It then walks the payload rows in batches: rows without a UUID become new strings,
 * and rows with a UUID are matched to stored strings and written only when they differ. The column
 * mapping ties every sheet column key to a numeric id: positive ids are locale ids, and the
 * negative constants below select the UUID, description and translator-notes columns. Afterwards
 * the set gets a new version UUID, and the async import record is given a final status.
 */
package com.torneno.translationae.upload;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.core.localization.functions.TranslationVariablesExtractor;
import com.torneno.core.util.FluentDictionary;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.features.FeatureToggleClient;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.metrics.TranslationSetPrometheusMetrics;
import com.torneno.translation.persistence.TranslatedText;
import com.torneno.translation.persistence.TranslationAsyncImportService;
import com.torneno.translation.persistence.TranslationLocale;
import com.torneno.translation.persistence.TranslationLocaleService;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translation.persistence.TranslationString;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translation.persistence.TranslationStringVariable;
import com.torneno.translation.upload.TranslationStringImportService;
import com.google.common.base.Strings;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reaction that imports translation string updates from an uploaded translation Excel document
 * into a translation set, and deactivates the uploaded document afterwards.
 */
@SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
public class DeployUploadedTranslationExcelReaction implements ContextDependentReactionFunction {
  private static final Logger LOG = Logger.getLogger(DeployUploadedTranslationExcelReaction.class);
  private static final String IMPORT_UPLOADED_TS_EXCEL_REACTION_KEY = "import-uploaded-translation-string-excel";

  /**
   * Negative column ids mark the non-locale columns of the mapping; any id above zero is treated
   * as a locale id, so these values must stay at or below zero.
   */
  private static final Long UUID_ID = -2L;
  private static final Long DESCRIPTION_ID = -3L;
  private static final Long NOTES_FOR_TRANSLATOR_ID = -4L;

  /**
   * Product metric keys recorded by updateAsyncImport, one per import, depending on the final
   * status.
   */
  private static final String IMPORT_SUCCESS = "TranslationSet.ImportStrings.Success";
  private static final String IMPORT_FAILURE = "TranslationSet.ImportStrings.Failure";

  private final TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration;
  private final TranslationStringImportValidationReaction translationStringImportValidationReaction;
  private final LegacyServiceProvider legacyServiceProvider;
  private final TranslationSetService translationSetService;
  private final TranslationStringService translationStringService;
  private final TranslationLocaleService translationLocaleService;
  private final FeatureToggleClient featureToggleClient;
  private final TranslationAsyncImportService translationAsyncImportService;
  private final TranslationSetPrometheusMetrics translationSetPrometheusMetrics;

  public DeployUploadedTranslationExcelReaction(
      TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration,
      TranslationStringImportValidationReaction translationStringImportValidationReaction,
      TranslationSetService translationSetService,
      TranslationStringService translationStringService,
      TranslationLocaleService translationLocaleService,
      LegacyServiceProvider legacyServiceProvider,
      FeatureToggleClient featureToggleClient,
      TranslationAsyncImportService translationAsyncImportService,
      TranslationSetPrometheusMetrics translationSetPrometheusMetrics) {
    this.translationSetDesignObjectConfiguration = translationSetDesignObjectConfiguration;
    this.translationStringImportValidationReaction = translationStringImportValidationReaction;
    this.translationSetService = translationSetService;
    this.translationStringService = translationStringService;
    this.translationLocaleService = translationLocaleService;
    this.legacyServiceProvider = legacyServiceProvider;
    this.featureToggleClient = featureToggleClient;
    this.translationAsyncImportService = translationAsyncImportService;
    this.translationSetPrometheusMetrics = translationSetPrometheusMetrics;
  }

  @Override
  public Value activate(Value[] args, AppianScriptContext context) {
    // The start time is read in the finally block, so the duration is logged and observed for
    // successful, skipped, early-returned and failed imports alike.
    Long totalStartTime = System.nanoTime();
    ContentService contentService = legacyServiceProvider.getContentService();
    TranslationStringImportRequest translationStringImportRequest = new TranslationStringImportRequest(args, context);
    // Shared across all batches: a batch sets the flag when it contains a row with a UUID, and the
    // flag is read once after the last batch.
    TranslationStringImportWarningStatus translationStringImportWarningStatus = new TranslationStringImportWarningStatus();

    try {
      // A non-null result means no data is imported; the result is returned as is
      Value skipAllColumnsImport = translationStringImportValidationReaction.shouldSkipAllColumnsImport(
          translationStringImportRequest.getColumnMapping());

      if (skipAllColumnsImport == null) {
        // The payload carries the target translation set, the row dictionaries and the locales
        // that are newly mapped by this upload.
        TranslationStringImportPayload translationStringImportPayload = translationStringImportValidationReaction.prepareTranslationStringImportPayload(
            context,
            translationStringImportRequest,
            contentService);

        Value validationResult = translationStringImportValidationReaction.validateTranslationStringImport(
            context,
            translationStringImportPayload);
        // A result whose SUCCESS entry is false goes back to the caller unchanged, and nothing is
        // written; the finally block still deactivates the document.
        if (hasValidationErrorOrWarning(validationResult)) {
          return validationResult;
        }

        // Locales are loaded once for the whole import, and every batch resolves locale columns
        // through this map.
        Map<Long, TranslationLocale> localeIdToTranslationLocale = getAllTranslationLocaleByIds(translationStringImportRequest.getColumnMapping());
        // The rows are handed out as lists whose size is set by the configured file read batch
        // size, so each database round trip covers one list.
        TranslationStringImportBatchIterator<Dictionary> translationStringImportBatchIterator = new TranslationStringImportBatchIterator<>(Arrays.stream(
            translationStringImportPayload.getDataDictionaryList()).iterator(), translationSetDesignObjectConfiguration.getFileReadBatchSize());
        List<Long> createOrUpdatedIds = new ArrayList<>();

        while (translationStringImportBatchIterator.hasNext()) {
          // The check runs between batches; the thrown exception reaches the catch below, which
          // marks the import ERRORED even though earlier batches have already been passed to the
          // service.
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Translation Import Interrupted");
          }
          List<Long> ids = prepareAndCreateTranslationStringForImport(translationStringImportPayload.getTranslationSet(),
              translationStringImportBatchIterator.next(), translationStringImportRequest.getColumnMapping(),
              localeIdToTranslationLocale,
              translationStringImportWarningStatus);
          createOrUpdatedIds.addAll(ids);
          // Progress is reported to the async import record after each batch, and only when the
          // request carries an import UUID.
          if (StringUtils.isNotBlank(translationStringImportRequest.getImportUuid())) {
            translationAsyncImportService.pingAsyncImport(translationStringImportRequest.getImportUuid());
          }
        }

        logTranslationStringImportWarningProductMetrics(translationStringImportWarningStatus);
        // The set is touched only if some string was created or updated, or new locales were
        // mapped; otherwise its version UUID stays as it was.
        if (createOrUpdatedIds.size() > 0
            || !translationStringImportPayload.getNewMappedLocales().isEmpty()) {
          updateTranslationSet(translationStringImportPayload.getTranslationSet(), translationStringImportPayload.getNewMappedLocales());
        }

        // A FINISHED status also records the success product metric.
        updateAsyncImport(
            translationStringImportRequest.getImportUuid(),
            "FINISHED",
            null);

        return TranslationStringImportValidationReaction.generateReturnDictionary(
            Constants.BOOLEAN_TRUE,
            "",
            FluentDictionary.create().toDictionary(),
            Constants.BOOLEAN_FALSE,
            FluentDictionary.create().toDictionary());
      }
      else {
        // The skip path also counts as a successful import in the metrics before its prepared
        // result is returned.
        updateAsyncImport(
            translationStringImportRequest.getImportUuid(),
            "FINISHED",
            null);
        return skipAllColumnsImport;
      }
    } catch (Exception e) {
      // Every failure, including the interrupt above and the validation calls, is recorded as
      // ERRORED with its message and counted as a failure, then rethrown wrapped.
      updateAsyncImport(
          translationStringImportRequest.getImportUuid(),
          "ERRORED",
          e.getLocalizedMessage());
      throw new RuntimeException(e);
    } finally {
      double totalTimeInSeconds = ExpressionsMonitor.elapsedInSecondsSinceNanoStart(totalStartTime);
      LOG.debug("Total excel update process (in seconds) #TT# " + totalTimeInSeconds);
      translationSetPrometheusMetrics.observeTranslationImportTime(totalTimeInSeconds);

      try {
        // Deactivation runs after success, skip, early return and failure. If it throws, the
        // RuntimeException raised here replaces any return value or exception from the try block.
        contentService.deactivate(translationStringImportRequest.getDocumentId(), false);
      } catch (InvalidContentException | HasChildrenException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * The async record is updated only for a non-blank import UUID, but the success or failure
   * metric is recorded either way. Statuses other than FINISHED and ERRORED record no metric, and
   * a null error message is stored as is.
   */
  public void updateAsyncImport(String importUuid, String status, String errorMessage) {
    Map<String, String> map = new HashMap<>();
    map.put(TranslationAsyncImportService.AsyncTranslationImportParams.STATUS.getParam(),
        status);
    map.put(TranslationAsyncImportService.AsyncTranslationImportParams.ERROR_MESSAGE.getParam(),
        errorMessage);
    if (StringUtils.isNotBlank(importUuid)) {
      translationAsyncImportService.updateAsyncImport(importUuid, map);
    }
    if (status.equals("FINISHED")) {
      ProductMetricsAggregatedDataCollector.recordData(IMPORT_SUCCESS);
    }
    else if(status.equals("ERRORED")) {
      ProductMetricsAggregatedDataCollector.recordData(IMPORT_FAILURE);
    }
  }

  @Override
  public String getKey() {
    return IMPORT_UPLOADED_TS_EXCEL_REACTION_KEY;
  }

  /**
   * Only the SUCCESS flag decides; the method returns true exactly when that entry equals
   * BOOLEAN_FALSE.
   */
  private boolean hasValidationErrorOrWarning(Value validationResult) {
    Dictionary validationResponse = (Dictionary) validationResult.getValue();
    if (validationResponse.get(TranslationStringImportService.ImportPreviewReturnKeywords.SUCCESS.getValue())
        .getValue().equals(Constants.BOOLEAN_FALSE)) {
      return true;
    }
    return false;
  }

  /**
   * New locales are added to the set's enabled locales, and a fresh version UUID is assigned on
   * every call before the set is saved.
   */
  private void updateTranslationSet(TranslationSet translationSet, List<TranslationLocale> newMappedLocales) throws InsufficientPrivilegesException {
    if (newMappedLocales.size() > 0) {
      Set<TranslationLocale> newEnabledLocales = translationSet.getEnabledLocales();
      newEnabledLocales.addAll(newMappedLocales);
      translationSet.setEnabledLocales(newEnabledLocales);
    }
    translationSet.setVersionUuid(GenerateUuidFunction.generateUuid());
    translationSetService.update(translationSet);
  }

  /**
   * Handles one batch and returns the ids reported by the service. A null or empty batch returns
   * an empty list without calling the service. Stored strings for all UUID rows of the batch are
   * fetched in one query.
   */
  private List<Long> prepareAndCreateTranslationStringForImport(TranslationSet translationSet, List<Dictionary> dataDictionaryList, Dictionary columnMapping,
      Map<Long, TranslationLocale> localeIdToTranslationLocale,
      TranslationStringImportWarningStatus translationStringImportWarningStatus) throws Exception {
    List<Long> ids = new ArrayList<>();
    if (dataDictionaryList != null && dataDictionaryList.size() > 0) {
      List<Dictionary> existingTranslationStringsDict = new ArrayList<>();
      List<TranslationString> translationStringsToCreate = new ArrayList<>();
      List<TranslationString> translationStringsToUpdate = new ArrayList<>();
      Set<String> translationStringUuids = new HashSet<>();

      for (Dictionary translationString : dataDictionaryList) {
        if (isNewTranslationString(translationString)) {
          // New rows are converted with an empty list of stored strings, because the conversion
          // never looks them up.
          translationStringsToCreate.add(convertDictionaryToTranslationString(
              translationString, columnMapping, translationSet, localeIdToTranslationLocale, new ArrayList<>()));
        }
        else {
          existingTranslationStringsDict.add(translationString);
          // Rows with the same UUID share one entry in the lookup set, but each row is still
          // converted on its own.
          translationStringUuids.add(getStringUuidFromDictionary(translationString));
        }
      }

      if (existingTranslationStringsDict.size() > 0) {
        List<TranslationString> translationStrings = translationStringService.getTranslationStringsByUuids(translationStringUuids);
        existingTranslationStringsDict.forEach(tsString -> {
          TranslationString validTranslationStringToUpdate = convertDictionaryToTranslationString(tsString,
              columnMapping, translationSet, localeIdToTranslationLocale, translationStrings);
          // A null result means the row matched no stored string or matched one it is equivalent
          // to, so the row is dropped without an error.
          if (validTranslationStringToUpdate != null) {
            translationStringsToUpdate.add(validTranslationStringToUpdate);
          }
        });
        // The flag is set whenever the batch holds UUID rows, even if every one of them turned out
        // unchanged.
        translationStringImportWarningStatus.setExistingTranslationStringUpdated(true);
      }
      Long startTimeDBOperation = System.currentTimeMillis();
      ids = translationStringService.createOrUpdateTranslationStringsForImport(
          translationSet,
          new ArrayList<>(),
          translationStringsToCreate,
          translationStringsToUpdate);
      LOG.debug("DB create or update TT# " + (System.currentTimeMillis() - startTimeDBOperation));
    }
    return ids;
  }

  /**
   * Returns an empty string when the UUID cell is null or empty; callers here only reach it for
   * rows that carry a UUID.
   */
  private String getStringUuidFromDictionary(Dictionary translationStringDict) {
    String uuidValue = translationStringDict.get("UUID").getValue().toString();
    if (!isStringNull(uuidValue)) {
      return uuidValue;
    }
    return "";
  }

  private TranslationString convertDictionaryToTranslationString(
      Dictionary translationStringDict,
      Dictionary columnMapping,
      TranslationSet translationSet,
      Map<Long, TranslationLocale> localeIdToTranslationLocale,
      List<TranslationString> translationStrings) {
    boolean isNewString = isNewTranslationString(translationStringDict);
    if (isNewString) {
      // The new string gets its translated texts, UUID, description, notes and, when the toggle is
      // on, its variables from mapColumnValues.
      TranslationString translationString = new TranslationString("", translationSet, "", "");
      return mapColumnValues(translationStringDict, translationString, columnMapping, localeIdToTranslationLocale, true);
    }
    else {
      boolean updateRequired = false;
      TranslationString updatedTranslationString = null;
      String stringUuid = null;
      // A linear scan over the stored strings. The loop stops at the first stored string with the
      // row's UUID that is not import-equivalent to the row; if none differs or none matches, null
      // is returned.
      for (TranslationString translationString : translationStrings) {
        stringUuid = translationStringDict.get("UUID").getValue().toString();
        if (translationString.getUuid().equals(stringUuid)) {
          // The comparison copy takes the stored version UUID, so both objects carry the same
          // version UUID when importEquivalentTo compares them.
          TranslationString excelTranslationString = createTranslationStringFromExcelRow(
              translationStringDict, columnMapping, localeIdToTranslationLocale, translationSet, translationString.getVersionUuid());
          if (!excelTranslationString.importEquivalentTo(translationString)) {
            updatedTranslationString = translationString;
            updateRequired = true;
            break;
          }
        }
      }
      if (updateRequired) {
        // The stored instance itself is modified and returned, so the update carries its persisted
        // state plus the row's values.
        return mapColumnValues(translationStringDict, updatedTranslationString, columnMapping, localeIdToTranslationLocale, false);
      }
    }
    return null;
  }

  /**
   * Builds a separate copy of the row, used only for comparison. Locale columns with empty cells
   * are skipped. The UUID is recognised here by the key name "UUID" rather than by UUID_ID, and
   * description and notes are set even from empty cells.
   */
  private TranslationString createTranslationStringFromExcelRow(
      Dictionary translationStringDict,
      Dictionary columnMapping,
      Map<Long, TranslationLocale> localeIdToTranslationLocale,
      TranslationSet translationSet,
      String actualVersionUuid) {
    Set<TranslatedText> translatedTexts = new HashSet<>();
    TranslationString translationString = new TranslationString();
    translationString.setVersionUuid(actualVersionUuid);
    translationString.setTranslationSet(translationSet);

    Arrays.stream(columnMapping.getKeys()).forEach(key -> {
          Long columnId = Long.parseLong(columnMapping.get(key).getValue().toString());
          String columnValue = translationStringDict.get(key).getValue().toString();
          if (columnId > 0 && !isStringNull(columnValue)) {
            TranslationLocale translationLocale = localeIdToTranslationLocale.get(columnId);
            TranslatedText translatedText = new TranslatedText(translationLocale, columnValue);
            translatedTexts.add(translatedText);
          }
          else if (key.equalsIgnoreCase("UUID")) {
            translationString.setUuid(columnValue);
          }
          else if (columnId.equals(DESCRIPTION_ID)) {
            translationString.setDescription(columnValue);
          }
          else if (columnId.equals(NOTES_FOR_TRANSLATOR_ID)) {
            translationString.setTranslatorNotes(columnValue);
          }
        }
    );
    translationString.setTranslatedTexts(translatedTexts);

    // The row must hold a non-empty value for the set's default locale; otherwise get() throws
    // NoSuchElementException, and the import ends as ERRORED.
    String primaryLocaleValue = translatedTexts.stream()
        .filter(translatedText -> translatedText.getTranslationLocale().getId().equals(translationSet.getDefaultLocale().getId())).findFirst().get()
        .getTranslatedText();
    translationString.setTranslationStringVariables(extractTranslationVariables(primaryLocaleValue));
    return translationString;
  }

  /**
   * Collects the ids above zero from the mapping; for example, a mapping of English to 5, UUID to
   * -2 and Description to -3 yields just {5}. A non-numeric mapping value makes parseLong throw.
   */
  private Map<Long, TranslationLocale> getAllTranslationLocaleByIds(Dictionary columnMapping) {
    Set<Long> localeIds = new HashSet<>();
    Arrays.stream(columnMapping.getKeys()).forEach(key -> {
          Long columnValue = Long.parseLong(columnMapping.get(key).getValue().toString());
          if (columnValue > 0L) {
            localeIds.add(columnValue);
          }
        }
    );
    return translationLocaleService.get(localeIds).stream()
        .collect(Collectors.toMap(TranslationLocale::getId, translationLocale -> translationLocale));
  }

  private TranslationString mapColumnValues(
      Dictionary translationStringDict,
      TranslationString translationString,
      Dictionary columnMapping,
      Map<Long, TranslationLocale> localeIdToTranslationLocale,
      boolean isNewString) {
    Set<TranslatedText> translatedTexts = new HashSet<>();
    // Behind the toggle, variables are extracted from the default locale column of the row, and
    // only for new strings; stored strings keep the variables they already have.
    if (featureToggleClient.isFeatureEnabled("ae.localization.translation-dynamic-string")) {
      Long defaultLocaleId = translationString.getTranslationSet().getDefaultLocale().getId();
      // The column is found by comparing each mapped id, as text, with the default locale id; an
      // empty key name is used if no column maps to it.
      Optional<String> defaultLocaleOptional = Arrays.stream(columnMapping.getKeys())
          .filter(key -> columnMapping.get(key).getValue().toString().equals(defaultLocaleId.toString()))
          .findFirst();
      String defaultLocaleName = defaultLocaleOptional.isPresent() ? defaultLocaleOptional.get() : "";
      if (isNewString) {
        Set<TranslationStringVariable> translationStringVariables = extractTranslationVariables(translationStringDict.get(defaultLocaleName).getValue().toString());
        translationString.setTranslationStringVariables(translationStringVariables);
      }
    }
    // Starting from the existing texts keeps locales that are not in the sheet on a stored string.
    if (translationString.getTranslatedTexts().size() > 0) {
      translatedTexts.addAll(translationString.getTranslatedTexts());
    }
    Arrays.stream(columnMapping.getKeys()).forEach(key -> {
          Long columnId = Long.parseLong(columnMapping.get(key).getValue().toString());
          String columnValue = translationStringDict.get(key).getValue().toString();
          // Empty cells are skipped entirely, so an import never clears an existing translation,
          // description or note.
          if (!isStringNull(columnValue)) {
            if (columnId > 0L) {
              TranslationLocale translationLocale = localeIdToTranslationLocale.get(columnId);
              TranslatedText translatedText = new TranslatedText();
              if (isNewString) {
                translatedText.setTranslationLocale(translationLocale);
                translatedText.setTranslatedText(columnValue);
                // Every non-empty locale column of a new string assigns a fresh version UUID, so
                // the one from the last such column remains.
                translationString.setVersionUuid(GenerateUuidFunction.generateUuid());
                translatedTexts.add(translatedText);
              }
              else {
                // For a stored string, a locale already present is overwritten only when the text
                // differs. For example, stored "Hello" with cell "Hi" becomes "Hi" and has its id
                // cleared, while cell "Hello" leaves it unchanged. A locale not yet present is
                // added as a new text.
                boolean hasLocaleValue = translatedTexts.stream()
                    .anyMatch(tsText -> tsText.getTranslationLocale().getId().equals(columnId));
                if (hasLocaleValue) {
                  translatedTexts.forEach(tsText -> {
                    if (tsText.getTranslationLocale().getId().equals(columnId) && !tsText.getTranslatedText().equals(columnValue)) {
                      tsText.setTranslatedText(columnValue);
                      tsText.setId(null);
                    }
                  });
                }
                else {
                  translatedText.setTranslationLocale(translationLocale);
                  translatedText.setTranslatedText(columnValue);
                  translatedTexts.add(translatedText);
                }
              }
            }
            else if (columnId.equals(UUID_ID)) {
              translationString.setUuid(columnValue);
            }
            else if (columnId.equals(DESCRIPTION_ID)) {
              translationString.setDescription(columnValue);
            }
            else if (columnId.equals(NOTES_FOR_TRANSLATOR_ID)) {
              translationString.setTranslatorNotes(columnValue);
            }
          }
        }
    );
    translationString.setTranslatedTexts(translatedTexts);
    return translationString;
  }

  /**
   * A row counts as new when it has no UUID entry or the UUID value is null or empty.
   */
  private boolean isNewTranslationString(Dictionary translationStringEntry) {
    String columnValue = translationStringEntry.get("UUID") != null ? translationStringEntry.get("UUID").getValue().toString() : null;
    return isStringNull(columnValue);
  }

  private boolean isStringNull(String string) {
    return Strings.isNullOrEmpty(string);
  }

  /**
   * Called once per import after all batches, so at most one edit metric is recorded per upload.
   */
  private static void logTranslationStringImportWarningProductMetrics(TranslationStringImportWarningStatus translationStringImportWarningStatus) {
    if (translationStringImportWarningStatus.isExistingTranslationStringUpdated()) {
      ProductMetricsAggregatedDataCollector.recordData("TranslationString.EditString.ImportStrings");
    }
  }

  /**
   * Each dynamic variable name found in the text becomes a TranslationStringVariable with only its
   * name set; the extractor returns a set, so a name repeated in the text yields one variable.
   */
  public Set<TranslationStringVariable> extractTranslationVariables(String translatedText) {
    Set<String> stringVars = TranslationVariablesExtractor.extractDynamicVariablesFromString(translatedText);
    Set<TranslationStringVariable> translationStringVariables = stringVars
        .stream()
        .map(var -> {
          TranslationStringVariable translationStringVariable = new TranslationStringVariable();
          translationStringVariable.setName(var);
          return translationStringVariable;
        }).collect(Collectors.toSet());
    return translationStringVariables;
  }

}
