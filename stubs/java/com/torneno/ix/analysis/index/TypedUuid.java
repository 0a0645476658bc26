// Stand-in for the platform's typed design object uuid, for running this module outside it.
package com.torneno.ix.analysis.index;

import java.util.Objects;

public class TypedUuid {
  private final IaType type;
  private final String uuid;

  public TypedUuid(IaType type, String uuid) {
    this.type = type;
    this.uuid = uuid;
  }

  public IaType getType() {
    return type;
  }

  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TypedUuid && type == ((TypedUuid) other).type && Objects.equals(uuid, ((TypedUuid) other).uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, uuid);
  }

  @Override
  public String toString() {
    return type + ":" + uuid;
  }
}
