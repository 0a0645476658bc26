// Stand-in for the platform's translation set service (in memory), for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.AppianObjectEntityService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class TranslationSetService implements AppianObjectEntityService<TranslationSet> {
  private final Map<Long, TranslationSet> sets = new ConcurrentSkipListMap<>();
  private final Map<Long, Map<String, Set<String>>> roleMaps = new ConcurrentHashMap<>();
  private final AtomicLong nextId = new AtomicLong(1);

  @Override
  public TranslationSet get(Long id) {
    return sets.get(id);
  }

  public TranslationSet getByUuid(String uuid) {
    return sets.values().stream().filter(set -> uuid.equals(set.getUuid())).findFirst().orElse(null);
  }

  public Long createOrUpdate(TranslationSet translationSet) throws ObjectNotFoundException {
    if (translationSet.getId() == null) {
      translationSet.setId(nextId.getAndIncrement());
      if (translationSet.getUuid() == null) {
        translationSet.setUuid(GenerateUuidFunction.generateUuid());
      }
    } else if (!sets.containsKey(translationSet.getId())) {
      throw new ObjectNotFoundException("No translation set with id " + translationSet.getId());
    }
    sets.put(translationSet.getId(), translationSet);
    return translationSet.getId();
  }

  public void update(TranslationSet translationSet) throws InsufficientPrivilegesException {
    sets.put(translationSet.getId(), translationSet);
  }

  public void setRoleMapAndClearCache(Long id, Map<String, Set<String>> roleMap) {
    roleMaps.put(id, roleMap);
  }

  public Map<String, Set<String>> getRoleMap(Long id) {
    return roleMaps.get(id);
  }
}
