// Stand-in for the platform's translation set Prometheus metrics, for running this module outside it.
package com.torneno.translation.metrics;

import io.prometheus.client.Summary;

public class TranslationSetPrometheusMetrics {
  // Static: registered once in the default registry, however many Spring contexts create this bean.
  private static final Summary IMPORT_TIME = Summary.build()
      .name("translation_set_import_time_seconds")
      .help("Time taken by a translation string import, in seconds.")
      .register();

  public void observeTranslationImportTime(double seconds) {
    IMPORT_TIME.observe(seconds);
  }
}
