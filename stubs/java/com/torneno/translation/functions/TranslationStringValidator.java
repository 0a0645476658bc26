// Stand-in for the platform's translation string validator, for running this module outside it.
package com.torneno.translation.functions;

import java.util.regex.Pattern;

public final class TranslationStringValidator {
  private static final Pattern VARIABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

  private TranslationStringValidator() {
  }

  /** With dynamic strings on, braces must pair up without nesting and each {…} must hold a valid variable name. */
  public static boolean isValidString(String text, boolean dynamicStringsEnabled) {
    if (!dynamicStringsEnabled) {
      return true;
    }
    int open = -1;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '{') {
        if (open >= 0) {
          return false;
        }
        open = i;
      } else if (c == '}') {
        if (open < 0 || !VARIABLE_NAME.matcher(text.substring(open + 1, i)).matches()) {
          return false;
        }
        open = -1;
      }
    }
    return open < 0;
  }
}
