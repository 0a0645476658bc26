// Stand-in for the platform's core constants, for running this module outside it.
package com.torneno.core;

public final class Constants {
  public static final Integer BOOLEAN_TRUE = 1;
  public static final Integer BOOLEAN_FALSE = 0;

  private Constants() {
  }
}
