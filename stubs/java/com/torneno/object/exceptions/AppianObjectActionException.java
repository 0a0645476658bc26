// Stand-in for the platform's object action error, for running this module outside it.
package com.torneno.object.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

public class AppianObjectActionException extends Exception {
  private static final long serialVersionUID = 1L;

  private final ErrorCode errorCode;
  private final String objectUuid;

  public AppianObjectActionException(ErrorCode errorCode, Throwable cause, String objectUuid) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.ENGLISH)) + " (object " + objectUuid + ")", cause);
    this.errorCode = errorCode;
    this.objectUuid = objectUuid;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public String getObjectUuid() {
    return objectUuid;
  }
}
