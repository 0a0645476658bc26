// Stand-in for the platform's privilege error, for running this module outside it.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends Exception {
  private static final long serialVersionUID = 1L;

  public PrivilegeException(String message) {
    super(message);
  }
}
