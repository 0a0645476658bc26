// Stand-in for the platform's typed value (a type id and its value), for running this module outside it.
package com.torneno.suiteapi.type;

public class TypedValue {
  private final Long instanceType;
  private final Object value;

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getValue() {
    return value;
  }
}
