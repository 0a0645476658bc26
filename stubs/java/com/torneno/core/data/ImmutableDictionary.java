// Stand-in for the platform's immutable dictionary, for running this module outside it.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public class ImmutableDictionary extends Dictionary {
  private static final long serialVersionUID = 1L;

  public ImmutableDictionary(String[] keys, Value[] values) {
    super(keys, values);
  }

  public static ImmutableDictionary empty() {
    return new ImmutableDictionary(new String[0], new Value[0]);
  }
}
