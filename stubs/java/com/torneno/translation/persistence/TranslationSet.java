// Stand-in for the platform's translation set entity, for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.type.cdt.value.TranslationSetDto;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class TranslationSet {
  private Long id;
  private String uuid;
  private String versionUuid;
  private final String name;
  private final TranslationLocale defaultLocale;
  private Set<TranslationLocale> enabledLocales;

  public TranslationSet(TranslationSetDto dto) {
    this.id = dto.getId();
    this.uuid = dto.getUuid();
    this.name = dto.getName();
    this.defaultLocale = TranslationLocaleService.LOCALES.get(dto.getDefaultLocale());
    this.enabledLocales = dto.getEnabledLocales().stream().map(TranslationLocaleService.LOCALES::get)
        .collect(Collectors.toCollection(HashSet::new));
    this.enabledLocales.add(defaultLocale);
  }

  public Long getId() {
    return id;
  }

  void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getVersionUuid() {
    return versionUuid;
  }

  public void setVersionUuid(String versionUuid) {
    this.versionUuid = versionUuid;
  }

  public String getName() {
    return name;
  }

  public TranslationLocale getDefaultLocale() {
    return defaultLocale;
  }

  public Set<TranslationLocale> getEnabledLocales() {
    return enabledLocales;
  }

  public void setEnabledLocales(Set<TranslationLocale> enabledLocales) {
    this.enabledLocales = enabledLocales;
  }
}
