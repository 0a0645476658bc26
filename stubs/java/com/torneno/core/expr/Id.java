// Stand-in for the platform's expression identifier, for running this module outside it.
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public class Id implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Domain domain;
  private final String name;

  public Id(Domain domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  public Domain getDomain() {
    return domain;
  }

  public String getName() {
    return name;
  }

  public String getKey() {
    return name.toLowerCase(Locale.ROOT);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Id && domain == ((Id) other).domain && getKey().equals(((Id) other).getKey());
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, getKey());
  }

  @Override
  public String toString() {
    return domain == null ? name : domain.getPrefix() + "!" + name;
  }
}
