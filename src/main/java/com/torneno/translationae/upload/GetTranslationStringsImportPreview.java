/*
 * Evaluates an expression function that takes an uploaded document id and a translation set uuid
 * and returns a preview of the strings that document would import. eval reactivates the document
 * through the content service and rejects extensions outside the service's allowed list with a
 * failure dictionary. Otherwise it hands the read-only file to the import service, and
 * prepareTranslationStringToPreview reshapes that result into a dictionary whose data entry is a
 * DataSubset. The document is deactivated again in eval's finally block on every path, so
 * getActivatedDocument is only called from inside that try.
 */
package com.torneno.translationae.upload;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.translation.upload.TranslationStringImportService;
import com.torneno.translation.upload.TranslationStringImportService.ImportPreviewReturnKeywords;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GetTranslationStringsImportPreview extends Function {

    public static final String FN_NAME = "getTranslationStringsImportPreview";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final long serialVersionUID = 1L;

    /**
     * Both services are transient, so they are not written when the function is serialized; they
     * come only from the constructor.
     */
    private final transient LegacyServiceProvider legacyServiceProvider;
    private final transient TranslationStringImportService translationStringImportService;

    public GetTranslationStringsImportPreview(TranslationStringImportService translationStringImportService, LegacyServiceProvider legacyServiceProvider) {
        this.translationStringImportService = translationStringImportService;
        this.legacyServiceProvider = legacyServiceProvider;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException {
        // Checks the argument count against bounds of two and two before either argument is cast.
        this.check(args, 2, 2);
        ContentService contentService = legacyServiceProvider.getContentService();
        // The document argument casts to an Integer id, which is widened to long for the content
        // service calls.
        long documentId = ((Integer) Type.DOCUMENT.cast(args[0], context.getSession()).getValue()).longValue();
        String translationSetUuid = Type.STRING.cast(args[1], context.getSession()).getValue().toString();
        try {
            Document document = getActivatedDocument(contentService, documentId);
            // Uses exact list containment against allowedFileTypes, so the extension must match an
            // entry in case and spelling.
            if (!Arrays.asList(TranslationStringImportService.allowedFileTypes).contains(document.getExtension())) {
                ProductMetricsAggregatedDataCollector.recordData("TranslationSet.ImportStrings.Failure.InvalidFileFormat");
                // The five values must line up with the key order of
                // ImportPreviewReturnKeywords.getValueArray(): success false, the localized
                // bad-extension message, no data, false, and a null string count.
                Value[] returnValues =
                        new Value[] { Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE), Type.STRING
                                .valueOf(ErrorCode.TRANSLATION_STRING_IMPORT_BAD_EXTENSION.getMessage(new LocaleFormatter(context.getLocale()))),
                                null, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE), Type.NULL.nullValue() };
                return Type.DICTIONARY
                        .valueOf(new Dictionary(ImportPreviewReturnKeywords.getValueArray(), returnValues));
            }

            return prepareTranslationStringToPreview(document, context.getLocale(), translationSetUuid);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on success, failure and early return alike, so the reactivated document is
            // deactivated again; an exception thrown here replaces any exception already
            // propagating from the try.
            try {
                contentService.deactivate(documentId, false);
            } catch (InvalidContentException e) {
                throw new RuntimeException(e);
            } catch (HasChildrenException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reactivates the document, then downloads its current version and returns the first element
     * of the array that download yields. An InvalidContentException from reactivation is wrapped
     * unchecked, while the checked exceptions from download propagate to eval.
     */
    private Document getActivatedDocument(ContentService cs, long id) throws InvalidContentException, InvalidVersionException, PrivilegeException {
        try {
            cs.reactivate(id);
        } catch (InvalidContentException e) {
            throw new RuntimeException(e);
        }
        return cs.download(id, ContentConstants.VERSION_CURRENT, false)[0];
    }

    private Value<?> prepareTranslationStringToPreview(Document file, Locale contextLocale, String translationSetUuid) throws Exception {
        File excelFile = file.accessAsReadOnlyFile();
        Type dataSubsetTypeVal = Type.getType(DataSubset.QNAME);
        List<String> localeExcludedHeaders = new ArrayList<>();
        // These two header names form the excluded-header list given to the import service,
        // keeping columns titled "Description" or "Notes for Translator" out of the locale
        // columns.
        localeExcludedHeaders.addAll(Arrays.asList("Description", "Notes for Translator"));
        Dictionary translationStringsWithStatus = translationStringImportService
                .getTranslationStringAsDictionary(excelFile, contextLocale, translationSetUuid, localeExcludedHeaders, true);
        // On failure the service's own dictionary, with its error message and other entries, is
        // returned unchanged.
        if (Constants.BOOLEAN_FALSE.equals(translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.SUCCESS.getValue()).getValue())) {
            return Type.DICTIONARY.valueOf(translationStringsWithStatus);
        }

        Variant[] previewTranslationStrings = (Variant[]) translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.DATA.getValue())
                .getValue();
        // Record fields are positional and follow the DataSubset type's field order: 0, the number
        // of preview rows, null, the STRING_COUNT value, the rows, and null. For example 25 rows
        // with a string count of 120 give 0, 25, null, 120, rows, null.
        com.torneno.core.data.Record translationStrings = new com.torneno.core.data.Record(dataSubsetTypeVal,
                new Object[] { 0, previewTranslationStrings.length, null,
                        translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.STRING_COUNT.getValue()).getValue(),
                        previewTranslationStrings, null });
        // Same key order as the bad-extension path: success and error message from the service,
        // the DataSubset as data, false in the fourth slot, and the string count last.
        Value[] returnValues =
                new Value[] { translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.SUCCESS.getValue()),
                        translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.ERRORMESSAGE.getValue()),
                        dataSubsetTypeVal.valueOf(translationStrings), Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE),
                        translationStringsWithStatus.getValue(ImportPreviewReturnKeywords.STRING_COUNT.getValue()) };
        return Type.DICTIONARY.valueOf(new Dictionary(ImportPreviewReturnKeywords.getValueArray(), returnValues));
    }

}
