// Stand-in for the platform's referenced translation strings and variables lookup, for running this module outside it.
package com.torneno.translation;

import java.util.Map;
import java.util.Set;

public interface GetReferencedTranslationStringsAndVariablesMetricsFn {
  Map<String, Set<String>> apply(Map<String, Set<String>> stringAndVariableUuids);
}
