/*
 * Reads the six expression arguments of a translation string import into typed fields: document
 * id, translation set uuid, column mapping, validation status, file name and import uuid. Each
 * argument's position is the ordinal of its ExcelUploadReactionParams constant, so the enum's
 * declaration order is the argument order.
 */
package com.torneno.translationae.upload;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class TranslationStringImportRequest {
    private static final String BAD_ARGS_EXCEPTION = "One or more required params are not passed in the arguments";
    private Long documentId;
    private String translationSetUuid;
    private Dictionary columnMapping;
    private Dictionary validationStatus;
    private String importUuid;
    private String fileName;

    /**
     * Constant order fixes argument positions: uploadFile 0, translationSetUuid 1, columnMapping
     * 2, validationStatus 3, fileName 4, importUuid 5. Reordering or inserting a constant changes
     * which argument each field reads.
     */
    private enum ExcelUploadReactionParams {
        UPLOAD_FILE("uploadFile", Type.DOCUMENT),
        TS_SET_UUID("translationSetUuid", Type.STRING),
        COLUMN_MAPPING("columnMapping", Type.DICTIONARY),
        VALIDATIONS_STATUS("validationStatus", Type.DICTIONARY),
        FILE_NAME("fileName", Type.STRING),
        IMPORT_UUID("importUuid", Type.STRING),
        ;
        String paramKey;
        Type type;

        ExcelUploadReactionParams(String paramKey, Type type) {
            this.paramKey = paramKey;
            this.type = type;
        }

        public Type getType() {
            return this.type;
        }
    }

    public TranslationStringImportRequest(Value[] args, AppianScriptContext acx) {
        // A null array or any count other than six fails before any cast, with the shared
        // BAD_ARGS_EXCEPTION message.
        if (args == null || args.length != 6) {
            throw new IllegalArgumentException(BAD_ARGS_EXCEPTION);
        }
        // The document argument casts to an Integer id, which is widened to Long.
        this.documentId = ((Integer) Type.DOCUMENT.cast(args[ExcelUploadReactionParams.UPLOAD_FILE.ordinal()], acx.getSession()).getValue()).longValue();
        this.translationSetUuid = (String) Type.STRING.cast(args[ExcelUploadReactionParams.TS_SET_UUID.ordinal()], acx.getSession()).getValue();
        this.columnMapping = (Dictionary) Type.DICTIONARY.cast(args[ExcelUploadReactionParams.COLUMN_MAPPING.ordinal()], acx.getSession()).getValue();
        this.validationStatus = (Dictionary) Type.DICTIONARY.cast(args[ExcelUploadReactionParams.VALIDATIONS_STATUS.ordinal()], acx.getSession())
                .getValue();
        this.fileName = (String) Type.STRING.cast(args[ExcelUploadReactionParams.FILE_NAME.ordinal()], acx.getSession()).getValue();
        this.importUuid = (String) Type.STRING.cast(args[ExcelUploadReactionParams.IMPORT_UUID.ordinal()], acx.getSession()).getValue();
    }

    public Long getDocumentId() {
        return documentId;
    }

    public String getTranslationSetUuid() {
        return translationSetUuid;
    }

    public Dictionary getColumnMapping() {
        return columnMapping;
    }

    public Dictionary getValidationStatus() {
        return validationStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImportUuid() {
        return importUuid;
    }
}
