// Stand-in for the platform's expression timing monitor, for running this module outside it.
package com.torneno.core.expr.monitoring;

public final class ExpressionsMonitor {
  private ExpressionsMonitor() {
  }

  /** Seconds since a System.nanoTime() reading. */
  public static double elapsedInSecondsSinceNanoStart(long nanoStart) {
    return (System.nanoTime() - nanoStart) / 1e9;
  }
}
