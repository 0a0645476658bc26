// Stand-in for the platform's dictionary, for running this module outside it.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dictionary implements Serializable {
  private static final long serialVersionUID = 1L;

  private final LinkedHashMap<String, Value> entries = new LinkedHashMap<>();

  public Dictionary(String[] keys, Value[] values) {
    for (int i = 0; i < keys.length; i++) {
      entries.put(keys[i], values[i]);
    }
  }

  public Value get(String key) {
    return entries.get(key);
  }

  public Value getValue(String key) {
    return entries.get(key);
  }

  public Dictionary set(String key, Value value) {
    Map<String, Value> copy = new LinkedHashMap<>(entries);
    copy.put(key, value);
    return new Dictionary(copy.keySet().toArray(new String[0]), copy.values().toArray(new Value[0]));
  }

  public boolean containsKey(String key) {
    return entries.containsKey(key);
  }

  public String[] getKeys() {
    return entries.keySet().toArray(new String[0]);
  }

  public List<String> getFieldKeys() {
    return new ArrayList<>(entries.keySet());
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Dictionary && entries.equals(((Dictionary) other).entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }

  @Override
  public String toString() {
    return Type.DICTIONARY.valueOf(this).toJson();
  }
}
