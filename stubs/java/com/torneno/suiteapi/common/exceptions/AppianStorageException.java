// Stand-in for the platform's storage error, for running this module outside it.
package com.torneno.suiteapi.common.exceptions;

public class AppianStorageException extends Exception {
  private static final long serialVersionUID = 1L;

  public AppianStorageException(String message) {
    super(message);
  }
}
