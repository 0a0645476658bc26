// Stand-in for the platform's locale formatter, for running this module outside it.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class LocaleFormatter {
  private final Locale locale;

  public LocaleFormatter(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
