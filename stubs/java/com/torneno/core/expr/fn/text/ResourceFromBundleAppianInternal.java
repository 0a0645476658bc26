// Stand-in for the platform's resource bundle text lookup, for running this module outside it.
package com.torneno.core.expr.fn.text;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class ResourceFromBundleAppianInternal {
  private ResourceFromBundleAppianInternal() {
  }

  public static String getInternationalizedValue(String bundle, String key, Locale locale, Object[] args) {
    return new MessageFormat(ResourceBundle.getBundle(bundle, locale).getString(key), locale).format(args);
  }
}
