// Stand-in for the platform's translation string service (in memory), for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.localization.functions.TranslationVariablesExtractor;
import com.torneno.object.AppianObjectEntityService;
import com.torneno.rdbms.PropertiesSubsetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TranslationStringService implements AppianObjectEntityService<TranslationString> {
  private static final List<String> DUPLICATE_PROPERTIES = Arrays.asList(
      "id", "uuid", "description", "translatorNotes", "primaryText");

  private final Map<Long, TranslationString> strings = new ConcurrentSkipListMap<>();
  private final AtomicLong nextId = new AtomicLong(1);
  private final TranslationVariableService translationVariableService;

  public TranslationStringService(TranslationVariableService translationVariableService) {
    this.translationVariableService = translationVariableService;
  }

  @Override
  public TranslationString get(Long id) {
    return strings.get(id);
  }

  public List<TranslationString> getTranslationStringsByUuids(Set<String> uuids) {
    return strings.values().stream().filter(string -> uuids.contains(string.getUuid())).collect(Collectors.toList());
  }

  public List<Long> createOrUpdateTranslationStringsForImport(TranslationSet translationSet, List<?> unused,
      List<TranslationString> toCreate, List<TranslationString> toUpdate) {
    List<Long> ids = new ArrayList<>();
    for (TranslationString string : toCreate) {
      string.setId(nextId.getAndIncrement());
      string.setTranslationSet(translationSet);
      if (string.getUuid() == null || string.getUuid().isEmpty()) {
        string.setUuid(GenerateUuidFunction.generateUuid());
      }
      if (string.getVersionUuid() == null) {
        string.setVersionUuid(GenerateUuidFunction.generateUuid());
      }
      ids.add(save(string));
    }
    for (TranslationString string : toUpdate) {
      string.setVersionUuid(GenerateUuidFunction.generateUuid());
      ids.add(save(string));
    }
    return ids;
  }

  private Long save(TranslationString string) {
    string.getTranslationStringVariables().stream().filter(variable -> variable.getId() == null)
        .forEach(translationVariableService::create);
    strings.put(string.getId(), string);
    return string.getId();
  }

  public PropertiesSubsetData getDuplicateTranslationStringsByTextAndSetId(String text, Long setId, String excludedUuid) {
    List<Object[]> rows = duplicates(text, setId, excludedUuid)
        .map(string -> new Object[] {string.getId(), string.getUuid(), string.getDescription(),
            string.getTranslatorNotes(), primaryText(string)})
        .collect(Collectors.toList());
    return new PropertiesSubset.PropertiesSubsetBuilder(null, DUPLICATE_PROPERTIES)
        .addToResults(rows)
        .addToTotalCount(rows.size())
        .build();
  }

  public long getDuplicateTranslationStringsCountByTextAndSetId(String text, Long setId, String excludedUuid) {
    return duplicates(text, setId, excludedUuid).count();
  }

  public Map<String, List<String>> getTranslationVariablesByStringUuids(List<String> uuids, Long localeId) {
    Map<String, List<String>> variables = new LinkedHashMap<>();
    strings.values().stream().filter(string -> uuids.contains(string.getUuid())).forEach(string ->
        variables.put(string.getUuid(), new ArrayList<>(
            TranslationVariablesExtractor.extractDynamicVariablesFromString(text(string, localeId)))));
    return variables;
  }

  private Stream<TranslationString> duplicates(String text, Long setId, String excludedUuid) {
    return strings.values().stream()
        .filter(string -> setId.equals(string.getTranslationSet().getId()))
        .filter(string -> !string.getUuid().equals(excludedUuid))
        .filter(string -> Objects.equals(text, primaryText(string)));
  }

  private static String primaryText(TranslationString string) {
    return text(string, string.getTranslationSet().getDefaultLocale().getId());
  }

  private static String text(TranslationString string, Long localeId) {
    return string.getTranslatedTexts().stream()
        .filter(text -> text.getTranslationLocale().getId().equals(localeId))
        .map(TranslatedText::getTranslatedText).findFirst().orElse("");
  }
}
