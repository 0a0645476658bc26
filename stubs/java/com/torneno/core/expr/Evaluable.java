// Stand-in for the platform's evaluable function, for running this module outside it.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

public interface Evaluable {
  Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException;

  default boolean supportsDynamicKeywords() {
    return false;
  }
}
