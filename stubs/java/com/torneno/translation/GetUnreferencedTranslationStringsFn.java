// Stand-in for the platform's unreferenced translation strings lookup, for running this module outside it.
package com.torneno.translation;

import java.util.Set;

public interface GetUnreferencedTranslationStringsFn {
  Set<String> apply(Set<String> stringUuids);
}
