// Stand-in for the platform's portable value, for running this module outside it.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

public class Value<T> implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Type<T> type;
  private final T storage;

  public Value(Type<T> type, T storage) {
    this.type = type;
    this.storage = storage;
  }

  public T getValue() {
    return storage;
  }

  public Type<T> getType() {
    return type;
  }

  public boolean isNull() {
    return storage == null;
  }

  public static boolean isNull(Value<?> value) {
    return value == null || value.isNull();
  }

  public Value<T> getRuntimeValue() {
    return this;
  }

  public Long longValue() {
    return storage == null ? null : storage instanceof Number ? ((Number) storage).longValue() : Long.valueOf(storage.toString().trim());
  }

  public Integer intValue() {
    Long value = longValue();
    return value == null ? null : value.intValue();
  }

  public <X> X cast(Object session, Class<X> targetClass) {
    try {
      return targetClass.getConstructor(Value.class).newInstance(this);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot cast " + type + " to " + targetClass.getName(), e);
    }
  }

  public String toJson() {
    if (storage == null) {
      return "null";
    } else if (type.isBoolean()) {
      return toString();
    } else if (storage instanceof Number) {
      return storage.toString();
    } else if (storage instanceof Dictionary) {
      Dictionary dictionary = (Dictionary) storage;
      return Arrays.stream(dictionary.getKeys())
          .map(key -> quote(key) + ":" + (dictionary.get(key) == null ? "null" : dictionary.get(key).toJson()))
          .collect(Collectors.joining(",", "{", "}"));
    } else if (storage instanceof Record) {
      Record record = (Record) storage;
      return record.getType().getFieldNames().stream()
          .map(field -> quote(field) + ":" + record.getValue(field).toJson())
          .collect(Collectors.joining(",", "{", "}"));
    } else if (storage instanceof Object[]) {
      return Arrays.stream((Object[]) storage).map(Value::of).map(Value::toJson).collect(Collectors.joining(",", "[", "]"));
    }
    return quote(toString());
  }

  /** Wraps a stored object that is not a value yet in a value of the type it is stored as. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Value<?> of(Object storage) {
    return storage instanceof Value ? (Value<?>) storage : new Value(Type.forStorage(storage), storage);
  }

  private static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
  }

  @Override
  public String toString() {
    if (storage == null) {
      return "";
    } else if (type.isBoolean()) {
      return Integer.valueOf(0).equals(storage) ? "false" : "true";
    } else if (storage instanceof Object[]) {
      return Arrays.stream((Object[]) storage).map(Value::of).map(Value::toString).collect(Collectors.joining("; "));
    }
    return storage.toString();
  }
}
