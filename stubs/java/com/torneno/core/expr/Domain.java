// Stand-in for the platform's expression domains, for running this module outside it.
package com.torneno.core.expr;

import java.util.Arrays;

public enum Domain {
  SYS("sys"), FN("fn"), A("a"), RI("ri"), LOCAL("local"), PV("pv"), FV("fv"), SAVE("save"), CONS("cons"), TRANSLATION("translation");

  private final String prefix;

  Domain(String prefix) {
    this.prefix = prefix;
  }

  public String getPrefix() {
    return prefix;
  }

  /** The domain written as {@code prefix!}, or null when there is none. */
  public static Domain forPrefix(String prefix) {
    return Arrays.stream(values()).filter(domain -> domain.prefix.equalsIgnoreCase(prefix)).findFirst().orElse(null);
  }
}
