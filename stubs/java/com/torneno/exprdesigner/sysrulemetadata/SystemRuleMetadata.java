// Stand-in for the platform's system rule metadata, for running this module outside it.
package com.torneno.exprdesigner.sysrulemetadata;

import com.torneno.core.data.parsemodel.ParseModel;
import com.torneno.core.data.parsemodel.ParseModelNodeSubtype;
import com.torneno.core.expr.Domain;
import com.torneno.exprdesigner.ExpressionDocumentationReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class SystemRuleMetadata {
  private SystemRuleMetadata() {
  }

  /** The documented inputs of the a! rule the model calls, if it is one. */
  public static Optional<RuleEntry> getRuleEntry(ParseModel<?> model) {
    if (!model.isSystemRule()) {
      return Optional.empty();
    }
    String calledName = model.getText().substring(0, model.getText().indexOf('(')).trim();
    String name = calledName.substring(calledName.indexOf('!') + 1);
    ExpressionDocumentationReader reader = ExpressionDocumentationReader.getExpressionDocumentationReader();
    String[] names = reader.getParameterNames(Domain.A, name);
    if (names == null) {
      return Optional.empty();
    }
    Map<String, RuleInputEntry> inputs = new HashMap<>();
    for (String input : names) {
      boolean translatable = reader.isTranslatableParameter(ParseModelNodeSubtype.SYSTEM_RULE, Domain.A, name, input);
      inputs.put(input, new RuleInputEntry(translatable));
    }
    return Optional.of(new RuleEntry(inputs));
  }
}
