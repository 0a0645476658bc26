// Stand-in for the platform's expression evaluation error, for running this module outside it.
package com.torneno.core.expr.exceptions;

public class ScriptException extends Exception {
  private static final long serialVersionUID = 1L;

  public ScriptException(String message) {
    super(message);
  }
}
