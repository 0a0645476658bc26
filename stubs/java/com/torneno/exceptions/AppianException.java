// Stand-in for the platform's base of errors that carry an error code, for running this module outside it.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

public abstract class AppianException extends Exception {
  private static final long serialVersionUID = 1L;

  private final ErrorCode errorCode;

  protected AppianException(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
