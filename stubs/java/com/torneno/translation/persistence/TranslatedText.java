// Stand-in for the platform's translated text entity, for running this module outside it.
package com.torneno.translation.persistence;

// Equal by identity: the import edits texts while they sit in hash sets.
public class TranslatedText {
  private Long id;
  private TranslationLocale translationLocale;
  private String translatedText;

  public TranslatedText() {
  }

  public TranslatedText(TranslationLocale translationLocale, String translatedText) {
    this.translationLocale = translationLocale;
    this.translatedText = translatedText;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public TranslationLocale getTranslationLocale() {
    return translationLocale;
  }

  public void setTranslationLocale(TranslationLocale translationLocale) {
    this.translationLocale = translationLocale;
  }

  public String getTranslatedText() {
    return translatedText;
  }

  public void setTranslatedText(String translatedText) {
    this.translatedText = translatedText;
  }
}
