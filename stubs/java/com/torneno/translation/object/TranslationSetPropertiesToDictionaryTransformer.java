// Stand-in for the platform's translation set properties transformer, for running this module outside it.
package com.torneno.translation.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.util.FluentDictionary;
import com.torneno.object.query.PropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslationSet;

public class TranslationSetPropertiesToDictionaryTransformer implements PropertiesToDictionaryTransformer<TranslationSet> {

  @Override
  public Dictionary transform(TranslationSet set) {
    return FluentDictionary.create()
        .put("id", Type.INTEGER.valueOf(set.getId().intValue()))
        .put("uuid", Type.STRING.valueOf(set.getUuid()))
        .put("name", Type.STRING.valueOf(set.getName()))
        .put("defaultLocale", Type.STRING.valueOf(set.getDefaultLocale().getJavaLocale().toLanguageTag()))
        .toDictionary();
  }
}
