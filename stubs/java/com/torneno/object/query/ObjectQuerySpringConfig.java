// Stand-in for the platform's object query configuration, for running this module outside it.
package com.torneno.object.query;

public final class ObjectQuerySpringConfig {
  /** The common query filter visitor; object types only pass it on. */
  public static final Object FILTER_VISITOR_COMMON = new Object();

  private ObjectQuerySpringConfig() {
  }
}
