// Stand-in for the platform's translation set configuration, for running this module outside it.
package com.torneno.translation.config;

public class TranslationSetDesignObjectConfiguration {
  private long heartBeatDelay = 5000;
  private long asyncImportTaskTimeout = 3600000;
  private long asyncImportPerRecordTimeout = 1000;
  private int fileReadBatchSize = 100;
  private int translationStringVariableLimit = 10;

  public long getHeartBeatDelay() {
    return heartBeatDelay;
  }

  public void setHeartBeatDelay(long heartBeatDelay) {
    this.heartBeatDelay = heartBeatDelay;
  }

  public long getAsyncImportTaskTimeout() {
    return asyncImportTaskTimeout;
  }

  public void setAsyncImportTaskTimeout(long asyncImportTaskTimeout) {
    this.asyncImportTaskTimeout = asyncImportTaskTimeout;
  }

  public long getAsyncImportPerRecordTimeout() {
    return asyncImportPerRecordTimeout;
  }

  public void setAsyncImportPerRecordTimeout(long asyncImportPerRecordTimeout) {
    this.asyncImportPerRecordTimeout = asyncImportPerRecordTimeout;
  }

  public int getFileReadBatchSize() {
    return fileReadBatchSize;
  }

  public void setFileReadBatchSize(int fileReadBatchSize) {
    this.fileReadBatchSize = fileReadBatchSize;
  }

  public int getTranslationStringVariableLimit() {
    return translationStringVariableLimit;
  }
}
