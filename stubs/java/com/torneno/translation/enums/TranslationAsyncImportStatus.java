// Stand-in for the platform's async translation import status, for running this module outside it.
package com.torneno.translation.enums;

public enum TranslationAsyncImportStatus {
  IN_PROGRESS, FINISHED, ERRORED;

  public byte getIndex() {
    return (byte) ordinal();
  }
}
