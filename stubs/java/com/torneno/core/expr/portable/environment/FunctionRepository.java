// Stand-in for the platform's function repository, for running this module outside it.
package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.Evaluable;
import com.torneno.core.expr.Id;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunctionRepository {
  private final Map<Id, Evaluable> functions = new ConcurrentHashMap<>();

  public void register(Id id, Evaluable function) {
    functions.put(id, function);
  }

  public Evaluable getFunction(Id id) {
    return functions.get(id);
  }
}
