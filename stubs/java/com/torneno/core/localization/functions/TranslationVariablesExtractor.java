// Stand-in for the platform's translation variable extractor, for running this module outside it.
package com.torneno.core.localization.functions;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationVariablesExtractor {
  private static final Pattern VARIABLE = Pattern.compile("\\{([^{}]+)}");

  private TranslationVariablesExtractor() {
  }

  /** The {name} variables of the text, in order of first appearance. */
  public static Set<String> extractDynamicVariablesFromString(String text) {
    Set<String> variables = new LinkedHashSet<>();
    Matcher matcher = VARIABLE.matcher(text == null ? "" : text);
    while (matcher.find()) {
      variables.add(matcher.group(1));
    }
    return variables;
  }
}
