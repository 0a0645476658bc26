// Stand-in for the platform's type casts, for running this module outside it.
package com.torneno.core.type;

import java.sql.Timestamp;

public final class Cast {
  private Cast() {
  }

  public static Timestamp toKTimestamp(long millis) {
    return new Timestamp(millis);
  }
}
