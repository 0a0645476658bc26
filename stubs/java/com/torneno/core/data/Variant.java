// Stand-in for the platform's variant value, for running this module outside it.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class Variant extends Value<Object> {
  private static final long serialVersionUID = 1L;

  @SuppressWarnings("unchecked")
  public Variant(Value value) {
    super((Type<Object>) value.getType(), value.getValue());
  }
}
