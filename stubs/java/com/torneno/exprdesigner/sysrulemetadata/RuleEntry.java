// Stand-in for the platform's system rule metadata entry, for running this module outside it.
package com.torneno.exprdesigner.sysrulemetadata;

import java.util.Map;

public class RuleEntry {
  private final Map<String, RuleInputEntry> inputs;

  RuleEntry(Map<String, RuleInputEntry> inputs) {
    this.inputs = inputs;
  }

  public boolean hasRuleInput(String name) {
    return inputs.containsKey(name);
  }

  public RuleInputEntry getRuleInput(String name) {
    return inputs.get(name);
  }
}
