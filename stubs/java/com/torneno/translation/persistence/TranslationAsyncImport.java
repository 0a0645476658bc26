// Stand-in for the platform's async translation import entity, for running this module outside it.
package com.torneno.translation.persistence;

import java.util.Date;

public class TranslationAsyncImport {
  private final String uuid;
  private final String translationSetUuid;
  private final String fileName;
  private final AuditInfo auditInfo = new AuditInfo();
  private volatile byte translationAsyncImportStatusByte;
  private volatile String errorMessage;

  TranslationAsyncImport(String uuid, String translationSetUuid, String fileName, byte status) {
    this.uuid = uuid;
    this.translationSetUuid = translationSetUuid;
    this.fileName = fileName;
    this.translationAsyncImportStatusByte = status;
  }

  public String getUuid() {
    return uuid;
  }

  public String getTranslationSetUuid() {
    return translationSetUuid;
  }

  public String getFileName() {
    return fileName;
  }

  public byte getTranslationAsyncImportStatusByte() {
    return translationAsyncImportStatusByte;
  }

  public void setTranslationAsyncImportStatusByte(byte status) {
    this.translationAsyncImportStatusByte = status;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public AuditInfo getAuditInfo() {
    return auditInfo;
  }

  public static class AuditInfo {
    private final Date createdTs = new Date();
    private volatile Date updatedTs = createdTs;

    public Date getCreatedTs() {
      return createdTs;
    }

    public Date getUpdatedTs() {
      return updatedTs;
    }

    void touch() {
      updatedTs = new Date();
    }
  }
}
