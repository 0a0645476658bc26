// Stand-in for the platform's expression lexing error, for running this module outside it.
package com.torneno.core.expr;

public class LexException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public LexException(String message) {
    super(message);
  }
}
