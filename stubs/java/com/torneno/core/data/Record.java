// Stand-in for the platform's record of a record type, for running this module outside it.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.List;

public class Record implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Type<Record> type;
  private final Object[] fields;

  @SuppressWarnings("unchecked")
  public Record(Type type, Object[] fields) {
    this.type = type;
    this.fields = fields;
  }

  public Type<Record> getType() {
    return type;
  }

  public Value getValue(String field) {
    int index = type.getFieldNames().indexOf(field);
    return Value.of(index < 0 || index >= fields.length ? null : fields[index]);
  }

  public Dictionary toDictionary() {
    List<String> names = type.getFieldNames();
    return new Dictionary(names.toArray(new String[0]), names.stream().map(this::getValue).toArray(Value[]::new));
  }

  @Override
  public String toString() {
    return type.valueOf(this).toJson();
  }
}
