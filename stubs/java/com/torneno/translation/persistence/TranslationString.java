// Stand-in for the platform's translation string entity, for running this module outside it.
package com.torneno.translation.persistence;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class TranslationString {
  private Long id;
  private String uuid;
  private String versionUuid;
  private TranslationSet translationSet;
  private String description;
  private String translatorNotes;
  private Set<TranslatedText> translatedTexts = new HashSet<>();
  private Set<TranslationStringVariable> translationStringVariables = new HashSet<>();

  public TranslationString() {
  }

  public TranslationString(String uuid, TranslationSet translationSet, String description, String translatorNotes) {
    this.uuid = uuid;
    this.translationSet = translationSet;
    this.description = description;
    this.translatorNotes = translatorNotes;
  }

  /** True when every value this (imported) row sets is already the stored value of other; blank cells set nothing. */
  public boolean importEquivalentTo(TranslationString other) {
    if (!sameOrUnset(description, other.description) || !sameOrUnset(translatorNotes, other.translatorNotes)) {
      return false;
    }
    return translatedTexts.stream().allMatch(text -> other.translatedTexts.stream().anyMatch(stored ->
        stored.getTranslationLocale().equals(text.getTranslationLocale())
            && Objects.equals(stored.getTranslatedText(), text.getTranslatedText())));
  }

  private static boolean sameOrUnset(String value, String stored) {
    return value == null || value.isEmpty() || value.equals(stored);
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

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getVersionUuid() {
    return versionUuid;
  }

  public void setVersionUuid(String versionUuid) {
    this.versionUuid = versionUuid;
  }

  public TranslationSet getTranslationSet() {
    return translationSet;
  }

  public void setTranslationSet(TranslationSet translationSet) {
    this.translationSet = translationSet;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTranslatorNotes() {
    return translatorNotes;
  }

  public void setTranslatorNotes(String translatorNotes) {
    this.translatorNotes = translatorNotes;
  }

  public Set<TranslatedText> getTranslatedTexts() {
    return translatedTexts;
  }

  public void setTranslatedTexts(Set<TranslatedText> translatedTexts) {
    this.translatedTexts = translatedTexts;
  }

  public Set<TranslationStringVariable> getTranslationStringVariables() {
    return translationStringVariables;
  }

  public void setTranslationStringVariables(Set<TranslationStringVariable> translationStringVariables) {
    this.translationStringVariables = translationStringVariables;
  }
}
