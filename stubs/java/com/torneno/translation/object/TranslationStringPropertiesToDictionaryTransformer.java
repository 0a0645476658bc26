// Stand-in for the platform's translation string properties transformer, for running this module outside it.
package com.torneno.translation.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.util.FluentDictionary;
import com.torneno.object.query.PropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslatedText;
import com.torneno.translation.persistence.TranslationString;

public class TranslationStringPropertiesToDictionaryTransformer implements PropertiesToDictionaryTransformer<TranslationString> {

  @Override
  public Dictionary transform(TranslationString string) {
    Long defaultLocaleId = string.getTranslationSet().getDefaultLocale().getId();
    String primaryText = string.getTranslatedTexts().stream()
        .filter(text -> text.getTranslationLocale().getId().equals(defaultLocaleId))
        .map(TranslatedText::getTranslatedText).findFirst().orElse("");
    return FluentDictionary.create()
        .put("id", Type.INTEGER.valueOf(string.getId().intValue()))
        .put("uuid", Type.STRING.valueOf(string.getUuid()))
        .put("description", Type.STRING.valueOf(string.getDescription()))
        .put("translatorNotes", Type.STRING.valueOf(string.getTranslatorNotes()))
        .put("primaryText", Type.STRING.valueOf(primaryText))
        .toDictionary();
  }
}
