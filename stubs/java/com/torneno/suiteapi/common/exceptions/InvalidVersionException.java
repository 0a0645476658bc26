// Stand-in for the platform's error for an unknown content version, for running this module outside it.
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidVersionException(String message) {
    super(message);
  }
}
