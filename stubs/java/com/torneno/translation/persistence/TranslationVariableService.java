// Stand-in for the platform's translation variable service (in memory), for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.object.AppianObjectEntityService;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class TranslationVariableService implements AppianObjectEntityService<TranslationStringVariable> {
  private final Map<Long, TranslationStringVariable> variables = new ConcurrentSkipListMap<>();
  private final AtomicLong nextId = new AtomicLong(1);

  @Override
  public TranslationStringVariable get(Long id) {
    return variables.get(id);
  }

  public Long create(TranslationStringVariable variable) {
    variable.setId(nextId.getAndIncrement());
    variable.setUuid(GenerateUuidFunction.generateUuid());
    variables.put(variable.getId(), variable);
    return variable.getId();
  }
}
