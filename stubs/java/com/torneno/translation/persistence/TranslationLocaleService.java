// Stand-in for the platform's translation locale service, for running this module outside it.
package com.torneno.translation.persistence;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TranslationLocaleService {
  static final Map<Long, TranslationLocale> LOCALES = new LinkedHashMap<>();

  static {
    String[] tags = {"en-US", "fr-FR", "de-DE", "es-ES", "ja-JP"};
    for (int i = 0; i < tags.length; i++) {
      LOCALES.put(i + 1L, new TranslationLocale(i + 1L, Locale.forLanguageTag(tags[i])));
    }
  }

  public TranslationLocale get(Long id) {
    return LOCALES.get(id);
  }

  public List<TranslationLocale> get(Set<Long> ids) {
    return ids.stream().map(LOCALES::get).collect(Collectors.toList());
  }
}
