// Stand-in for the platform's role map setter, for running this module outside it.
package com.torneno.object.action.security;

import java.util.Map;
import java.util.Set;

@FunctionalInterface
public interface SetRoleMapFn<T> {
  /** Sets the role map of an object: role name to the user names that hold it. */
  void setRoleMap(T id, Map<String, Set<String>> roleMap);
}
