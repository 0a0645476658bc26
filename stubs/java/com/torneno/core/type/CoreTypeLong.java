// Stand-in for the platform's core type ids, for running this module outside it.
package com.torneno.core.type;

public final class CoreTypeLong {
  public static final Long TRANSLATION_SET_DESIGN_OBJECT = 301L;
  public static final Long TRANSLATION_STRING_DESIGN_OBJECT = 302L;
  public static final Long TRANSLATION_VARIABLE_DESIGN_OBJECT = 303L;

  private CoreTypeLong() {
  }
}
