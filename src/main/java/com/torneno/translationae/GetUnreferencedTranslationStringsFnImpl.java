/*
 * Returns the subset of the given translation string UUIDs whose dependent count from the design
 * object search service is exactly zero, the opposite filter to the referenced-strings function in
 * this package.
 */
package com.torneno.translationae;

import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.translation.GetUnreferencedTranslationStringsFn;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetUnreferencedTranslationStringsFnImpl implements GetUnreferencedTranslationStringsFn {

  private final DesignObjectSearchService designObjectSearchService;

  public GetUnreferencedTranslationStringsFnImpl(DesignObjectSearchService designObjectSearchService) {
    this.designObjectSearchService = designObjectSearchService;
  }

  @Override
  public Set<String> apply(Set<String> stringUuids) {
    // Each UUID is typed as a translation string design object for a single batch count lookup,
    // and only entries with a count of 0 are kept. A UUID that the service leaves out of its
    // result map is therefore not reported as unreferenced.
    return designObjectSearchService.getCountOfDependents(
          stringUuids.stream()
            .map(uuid -> new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, uuid))
            .collect(Collectors.toSet())
        ).entrySet().stream()
        .filter(entry -> 0L == entry.getValue())
        .map(Map.Entry::getKey)
        .map(TypedUuid::getUuid)
        .collect(Collectors.toSet());
  }
}
