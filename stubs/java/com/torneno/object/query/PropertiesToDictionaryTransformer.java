// Stand-in for the platform's entity-to-properties transformer, for running this module outside it.
package com.torneno.object.query;

import com.torneno.core.data.Dictionary;

public interface PropertiesToDictionaryTransformer<T> {
  Dictionary transform(T entity);
}
