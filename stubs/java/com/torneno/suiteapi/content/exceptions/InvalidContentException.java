// Stand-in for the platform's content error for an unknown or inactive document, for running this module outside it.
package com.torneno.suiteapi.content.exceptions;

public class InvalidContentException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidContentException(String message) {
    super(message);
  }
}
