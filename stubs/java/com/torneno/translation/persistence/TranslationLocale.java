// Stand-in for the platform's translation locale entity, for running this module outside it.
package com.torneno.translation.persistence;

import java.util.Locale;

public class TranslationLocale {
  private final Long id;
  private final Locale javaLocale;

  public TranslationLocale(Long id, Locale javaLocale) {
    this.id = id;
    this.javaLocale = javaLocale;
  }

  public Long getId() {
    return id;
  }

  public Locale getJavaLocale() {
    return javaLocale;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TranslationLocale && javaLocale.equals(((TranslationLocale) other).javaLocale);
  }

  @Override
  public int hashCode() {
    return javaLocale.hashCode();
  }
}
