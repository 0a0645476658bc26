/*
 * Checks the translation functions that rely on dependent lookups, against one shared set. Before
 * all tests, the set gets two "Submit" strings and one "Cancel" string. Two interfaces are
 * recorded as dependents of one "Submit" string, and one interface as a dependent of "variable-1".
 * The duplicates tests evaluate the getDuplicateTranslationStringsByText sys function and read the
 * returned record's data rows, total count and identifiers. The other two call the function beans
 * straight from the context.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.createSet;
import static com.torneno.translationae.TranslationAeTestHost.createString;
import static com.torneno.translationae.TranslationAeTestHost.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.translation.GetReferencedTranslationStringsAndVariablesMetricsFn;
import com.torneno.translation.GetUnreferencedTranslationStringsFn;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationString;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class TranslationDependentsTest {
  /**
   * Paging starts at index 1 with a batch of 10, which is enough to hold every row that these
   * tests produce.
   */
  private static final Value PAGING_INFO = FluentDictionary.create()
      .put("startIndex", Type.INTEGER.valueOf(1))
      .put("batchSize", Type.INTEGER.valueOf(10))
      .toValue();

  private static AnnotationConfigApplicationContext context;
  private static TranslationSet set;
  private static TranslationString referenced;
  private static TranslationString unreferenced;
  private static TranslationString cancel;

  @BeforeAll
  static void start() throws Exception {
    context = TranslationAeTestHost.start();
    set = createSet(context, "Buttons");
    referenced = createString(context, set, "Submit");
    // The same text as referenced, so the two strings are duplicates that differ only in their
    // dependents.
    unreferenced = createString(context, set, "Submit");
    cancel = createString(context, set, "Cancel");
    DesignObjectSearchService designObjectSearchService = context.getBean(DesignObjectSearchService.class);
    TypedUuid referencedString = new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, referenced.getUuid());
    // Two distinct dependents are added for referenced; unreferenced and cancel get none.
    designObjectSearchService.addDependent("interface-1", referencedString);
    designObjectSearchService.addDependent("interface-2", referencedString);
    // Only "variable-1" gets a dependent, and it shares interface-1 with the referenced string.
    designObjectSearchService.addDependent("interface-1", new TypedUuid(IaType.TRANSLATION_VARIABLE_DESIGN_OBJECT, "variable-1"));
  }

  @AfterAll
  static void stop() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void duplicatesOfATextComeWithTheirDependents() throws ScriptException {
    Record subset = duplicates(Type.INTEGER.valueOf(set.getId().intValue()));

    // Only the two "Submit" strings count, so "Cancel" is left out.
    assertEquals(2, subset.getValue("totalCount").intValue());
    Map<String, Integer> dependentsByUuid = rows(subset).stream()
        .collect(Collectors.toMap(row -> row.get("uuid").toString(), row -> row.get("dependents").intValue()));
    // Each row carries its own count of dependents: 2 for referenced (interface-1 and interface-2)
    // and 0 for unreferenced.
    assertEquals(Map.of(referenced.getUuid(), 2, unreferenced.getUuid(), 0), dependentsByUuid);
    Set<Long> identifiers = Arrays.stream((Variant[]) subset.getValue("identifiers").getValue())
        .map(Value::longValue).collect(Collectors.toSet());
    assertEquals(Set.of(referenced.getId(), unreferenced.getId()), identifiers);
  }

  @Test
  void duplicatesLeaveOutTheGivenStringAndNeedASet() throws ScriptException {
    // Passing the fourth argument drops that string's row from the results.
    Record withoutReferenced = duplicates(Type.INTEGER.valueOf(set.getId().intValue()), Type.STRING.valueOf(referenced.getUuid()));
    assertEquals(List.of(unreferenced.getUuid()),
        rows(withoutReferenced).stream().map(row -> row.get("uuid").toString()).collect(Collectors.toList()));

    // With a null set id, the function returns an empty result rather than failing.
    Record withoutSet = duplicates(Type.INTEGER.nullValue());
    assertEquals(0, withoutSet.getValue("totalCount").intValue());
    assertEquals(0, rows(withoutSet).size());
  }

  @Test
  void unreferencedStringsAreThoseNothingDependsOn() {
    // A string is returned only when nothing depends on it, so cancel counts as unreferenced
    // alongside unreferenced.
    Set<String> unreferencedUuids = context.getBean(GetUnreferencedTranslationStringsFn.class)
        .apply(Set.of(referenced.getUuid(), unreferenced.getUuid(), cancel.getUuid()));

    assertEquals(Set.of(unreferenced.getUuid(), cancel.getUuid()), unreferencedUuids);
  }

  @Test
  void referencedStringsAndVariablesAreThoseWithDependents() {
    // The input keys are STRING_UUIDS and VARIABLE_UUIDS, and the output keys are
    // ReferredStringUuids and ReferredVariableUuids; "variable-2" has no dependent, so it is left
    // out.
    Map<String, Set<String>> referencedUuids = context.getBean(GetReferencedTranslationStringsAndVariablesMetricsFn.class)
        .apply(Map.of(
            "STRING_UUIDS", Set.of(referenced.getUuid(), unreferenced.getUuid()),
            "VARIABLE_UUIDS", Set.of("variable-1", "variable-2")));

    assertEquals(Map.of(
        "ReferredStringUuids", Set.of(referenced.getUuid()),
        "ReferredVariableUuids", Set.of("variable-1")), referencedUuids);
  }

  private static Record duplicates(Value setId, Value... excludedUuid) throws ScriptException {
    Value text = Type.STRING.valueOf("Submit");
    // The excluded uuid is an optional fourth argument: with none given, the function is called
    // with three.
    Value[] args = excludedUuid.length == 0 ? new Value[] {text, setId, PAGING_INFO} : new Value[] {text, setId, PAGING_INFO, excludedUuid[0]};
    return (Record) eval("getDuplicateTranslationStringsByText", args).getValue();
  }

  private static List<Dictionary> rows(Record subset) {
    // Each data variant wraps one row dictionary.
    return Arrays.stream((Variant[]) subset.getValue("data").getValue())
        .map(row -> (Dictionary) row.getValue()).collect(Collectors.toList());
  }
}
