// Stand-in for the platform's dictionary builder, for running this module outside it.
package com.torneno.core.util;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FluentDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public static FluentDictionary create() {
    return new FluentDictionary();
  }

  public FluentDictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public Value get(String key) {
    return entries.get(key);
  }

  public Set<String> keySet() {
    return entries.keySet();
  }

  public Map<String, Value> getEntries() {
    return entries;
  }

  public Dictionary toDictionary() {
    return new Dictionary(entries.keySet().toArray(new String[0]), entries.values().toArray(new Value[0]));
  }

  public Value<Dictionary> toValue() {
    return Type.DICTIONARY.valueOf(toDictionary());
  }
}
