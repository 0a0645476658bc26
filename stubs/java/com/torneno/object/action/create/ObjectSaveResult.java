// Stand-in for the platform's object save result, for running this module outside it.
package com.torneno.object.action.create;

import com.torneno.core.expr.portable.Value;

public class ObjectSaveResult {
  private final Value<?> value;

  public ObjectSaveResult(Value<?> value) {
    this.value = value;
  }

  public Value<?> getValue() {
    return value;
  }
}
