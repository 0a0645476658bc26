// Stand-in for the platform's feature toggle client, for running this module outside it.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureToggleClient {
  private final Map<String, Boolean> enabled = new ConcurrentHashMap<>();

  public FeatureToggleClient(List<FeatureToggleDefinition> definitions) {
    definitions.forEach(definition -> enabled.put(definition.getKey(), definition.isDefaultValue()));
  }

  public boolean isFeatureEnabled(String key) {
    return enabled.getOrDefault(key, false);
  }

  public void setFeatureEnabled(String key, boolean value) {
    enabled.put(key, value);
  }
}
