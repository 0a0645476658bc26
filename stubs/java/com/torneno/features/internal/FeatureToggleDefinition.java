// Stand-in for the platform's feature toggle definition, for running this module outside it.
package com.torneno.features.internal;

public class FeatureToggleDefinition {
  private final String key;
  private final boolean defaultValue;

  public FeatureToggleDefinition(String key, boolean defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public String getKey() {
    return key;
  }

  public boolean isDefaultValue() {
    return defaultValue;
  }
}
