// Stand-in for the platform's product metrics collector, for running this module outside it: counts by key.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductMetricsAggregatedDataCollector {
  private static final Map<String, Long> COUNTS = new ConcurrentHashMap<>();

  private ProductMetricsAggregatedDataCollector() {
  }

  public static void recordData(String key) {
    COUNTS.merge(key, 1L, Long::sum);
  }

  public static long getCount(String key) {
    return COUNTS.getOrDefault(key, 0L);
  }
}
