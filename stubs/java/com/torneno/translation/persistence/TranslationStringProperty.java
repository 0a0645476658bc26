// Stand-in for the platform's translation string property names, for running this module outside it.
package com.torneno.translation.persistence;

import java.util.Arrays;

public enum TranslationStringProperty {
  ID("id"), UUID("uuid"), DESCRIPTION("description"), TRANSLATOR_NOTES("translatorNotes"),
  PRIMARY_TEXT("primaryText"), DEPENDENTS("dependents");

  private final String propertyName;

  TranslationStringProperty(String propertyName) {
    this.propertyName = propertyName;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public static TranslationStringProperty getPropertyFromPropertyName(String propertyName) {
    return Arrays.stream(values()).filter(property -> property.propertyName.equals(propertyName)).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown translation string property: " + propertyName));
  }
}
