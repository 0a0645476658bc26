// Stand-in for the platform's function supplier, for running this module outside it: it registers its functions.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;

import java.util.Map;

public class FunctionSupplier {

  public FunctionSupplier(Map<Id, Function> functions) {
    functions.forEach(EvaluationEnvironment.getFunctionRepository()::register);
  }
}
