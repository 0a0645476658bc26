// Stand-in for the platform's reaction function, for running this module outside it.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;

import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

public interface ContextDependentReactionFunction {
  String getKey();

  Value activate(Value[] args, AppianScriptContext context);

  default Value activate(Value[] args, String importUuid, AppianScriptContext context) {
    return activate(args, context);
  }

  default Supplier<Optional<String>> getDisplayNameSupplier(Locale locale) {
    return Optional::empty;
  }
}
