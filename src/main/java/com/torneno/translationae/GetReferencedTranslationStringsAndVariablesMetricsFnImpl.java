/*
 * Finds which of the given translation string and variable UUIDs have at least one dependent,
 * using dependent counts from the design object search service. It returns the two filtered sets
 * in a new map and only reads the input map.
 */
package com.torneno.translationae;

import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.translation.GetReferencedTranslationStringsAndVariablesMetricsFn;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetReferencedTranslationStringsAndVariablesMetricsFnImpl
    implements GetReferencedTranslationStringsAndVariablesMetricsFn {

  private final DesignObjectSearchService designObjectSearchService;

  public GetReferencedTranslationStringsAndVariablesMetricsFnImpl(DesignObjectSearchService designObjectSearchService) {
    this.designObjectSearchService = designObjectSearchService;
  }

  @Override
  public Map<String, Set<String>> apply(Map<String, Set<String>> stringAndVariableUuids) {
    Map<String, Set<String>> translationStringAndVariableUuids = new HashMap<>();
    // The input must hold a STRING_UUIDS entry, or get returns null and stream() throws. Each UUID
    // is typed as a translation string design object for one batch count call. Only entries with a
    // count above zero survive, so counts {a:3, b:0} yield {a}. A UUID left out of the returned
    // count map is dropped as well.
    Set<String> stringUuids = designObjectSearchService.getCountOfDependents(
          stringAndVariableUuids.get("STRING_UUIDS").stream()
            .map(uuid -> new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, uuid))
            .collect(Collectors.toSet())
        ).entrySet().stream()
        .filter(entry -> entry.getValue() > 0L)
        .map(Map.Entry::getKey)
        .map(TypedUuid::getUuid)
        .collect(Collectors.toSet());

    // This runs the same pipeline as for strings, but typed as variable design objects and read
    // from the VARIABLE_UUIDS entry, which must also be present.
    Set<String> variableUuids = designObjectSearchService.getCountOfDependents(
          stringAndVariableUuids.get("VARIABLE_UUIDS").stream()
            .map(uuid -> new TypedUuid(IaType.TRANSLATION_VARIABLE_DESIGN_OBJECT, uuid))
            .collect(Collectors.toSet())
        ).entrySet().stream()
        .filter(entry -> entry.getValue() > 0L)
        .map(Map.Entry::getKey)
        .map(TypedUuid::getUuid)
        .collect(Collectors.toSet());

    // The output keys differ from the input keys, so callers read ReferredStringUuids and
    // ReferredVariableUuids.
    translationStringAndVariableUuids.put("ReferredStringUuids", stringUuids);
    translationStringAndVariableUuids.put("ReferredVariableUuids", variableUuids);

    return translationStringAndVariableUuids;
  }
}
