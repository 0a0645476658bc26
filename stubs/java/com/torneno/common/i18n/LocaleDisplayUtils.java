// Stand-in for the platform's locale display helpers, for running this module outside it.
package com.torneno.common.i18n;

import java.util.Locale;

public final class LocaleDisplayUtils {
  private LocaleDisplayUtils() {
  }

  /** The display name of a country code in the given locale. */
  public static String standardizeCountry(String country, Locale locale) {
    return new Locale("", country).getDisplayCountry(locale);
  }
}
