// Stand-in for the platform's expression evaluation context, for running this module outside it.
package com.torneno.core.expr;

import java.util.Locale;

public class AppianScriptContext {
  private final Locale locale;

  public AppianScriptContext(Locale locale) {
    this.locale = locale;
  }

  /** The session the expression is evaluated in; casts only pass it on. */
  public Object getSession() {
    return this;
  }

  public Locale getLocale() {
    return locale;
  }
}
