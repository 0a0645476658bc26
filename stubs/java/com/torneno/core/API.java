// Stand-in for the platform's value API, for running this module outside it.
package com.torneno.core;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
  private API() {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Value typedValueToValue(TypedValue typedValue) {
    Type type = Type.getType(typedValue.getInstanceType());
    Object value = typedValue.getValue();
    boolean isRecord = value instanceof Object[] && !type.getFieldNames().isEmpty();
    return type.valueOf(isRecord ? new Record(type, (Object[]) value) : value);
  }
}
