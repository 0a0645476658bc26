// Stand-in for the platform's not-found error, for running this module outside it.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ObjectNotFoundException extends AppianException {
  private static final long serialVersionUID = 1L;

  public ObjectNotFoundException(String message) {
    super(ErrorCode.OBJECT_NOT_FOUND, message);
  }
}
