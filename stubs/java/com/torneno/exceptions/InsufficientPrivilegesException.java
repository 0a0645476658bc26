// Stand-in for the platform's privilege error, for running this module outside it.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InsufficientPrivilegesException extends AppianException {
  private static final long serialVersionUID = 1L;

  public InsufficientPrivilegesException(String message) {
    super(ErrorCode.INSUFFICIENT_PRIVILEGES, message);
  }
}
