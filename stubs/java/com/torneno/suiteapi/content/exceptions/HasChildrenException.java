// Stand-in for the platform's error for content that has children, for running this module outside it.
package com.torneno.suiteapi.content.exceptions;

public class HasChildrenException extends Exception {
  private static final long serialVersionUID = 1L;

  public HasChildrenException(String message) {
    super(message);
  }
}
