// Stand-in for the platform's design object dependency search, for running this module outside it.
package com.torneno.ix.analysis.index;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DesignObjectSearchService {
  private final Map<TypedUuid, Set<String>> dependents = new ConcurrentHashMap<>();

  /** Records that the object dependentUuid references target. */
  public void addDependent(String dependentUuid, TypedUuid target) {
    dependents.computeIfAbsent(target, t -> ConcurrentHashMap.newKeySet()).add(dependentUuid);
  }

  public Map<TypedUuid, Long> getCountOfDependents(Set<TypedUuid> typedUuids) {
    return typedUuids.stream().collect(Collectors.toMap(Function.identity(),
        typedUuid -> (long) dependents.getOrDefault(typedUuid, Set.of()).size()));
  }
}
