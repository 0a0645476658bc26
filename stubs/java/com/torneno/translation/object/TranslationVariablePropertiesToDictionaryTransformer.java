// Stand-in for the platform's translation variable properties transformer, for running this module outside it.
package com.torneno.translation.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.util.FluentDictionary;
import com.torneno.object.query.PropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslationStringVariable;

public class TranslationVariablePropertiesToDictionaryTransformer
    implements PropertiesToDictionaryTransformer<TranslationStringVariable> {

  @Override
  public Dictionary transform(TranslationStringVariable variable) {
    return FluentDictionary.create()
        .put("id", Type.INTEGER.valueOf(variable.getId().intValue()))
        .put("uuid", Type.STRING.valueOf(variable.getUuid()))
        .put("name", Type.STRING.valueOf(variable.getName()))
        .toDictionary();
  }
}
