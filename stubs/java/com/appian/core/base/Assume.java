// Stand-in for the platform's argument checks, for running this module outside it.
package com.appian.core.base;

public final class Assume {
  private Assume() {
  }

  public static void notNull(Object value, String message) {
    if (value == null) {
      throw new IllegalArgumentException(message);
    }
  }
}
