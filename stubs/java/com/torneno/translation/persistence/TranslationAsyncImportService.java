// Stand-in for the platform's async translation import service (in memory), for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.translation.enums.TranslationAsyncImportStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TranslationAsyncImportService {
  private final Map<String, TranslationAsyncImport> imports = new ConcurrentHashMap<>();

  public enum AsyncTranslationImportParams {
    IMPORT_UUID("importUuid"), TS_SET_UUID("translationSetUuid"), FILE_NAME("fileName"), STATUS("status"),
    ERROR_MESSAGE("errorMessage");

    private final String param;

    AsyncTranslationImportParams(String param) {
      this.param = param;
    }

    public String getParam() {
      return param;
    }
  }

  public void createAsyncImport(Map<String, String> params) {
    String uuid = params.get(AsyncTranslationImportParams.IMPORT_UUID.getParam());
    imports.put(uuid, new TranslationAsyncImport(uuid, params.get(AsyncTranslationImportParams.TS_SET_UUID.getParam()),
        params.get(AsyncTranslationImportParams.FILE_NAME.getParam()), TranslationAsyncImportStatus.IN_PROGRESS.getIndex()));
  }

  public void pingAsyncImport(String uuid) {
    TranslationAsyncImport asyncImport = imports.get(uuid);
    if (asyncImport != null) {
      asyncImport.getAuditInfo().touch();
    }
  }

  public void updateAsyncImport(String uuid, Map<String, String> params) {
    TranslationAsyncImport asyncImport = imports.get(uuid);
    if (asyncImport != null) {
      asyncImport.setTranslationAsyncImportStatusByte(
          TranslationAsyncImportStatus.valueOf(params.get(AsyncTranslationImportParams.STATUS.getParam())).getIndex());
      asyncImport.setErrorMessage(params.get(AsyncTranslationImportParams.ERROR_MESSAGE.getParam()));
      asyncImport.getAuditInfo().touch();
    }
  }

  public TranslationAsyncImport get(String uuid) {
    return imports.get(uuid);
  }

  public void update(TranslationAsyncImport asyncImport) {
    asyncImport.getAuditInfo().touch();
    imports.put(asyncImport.getUuid(), asyncImport);
  }
}
