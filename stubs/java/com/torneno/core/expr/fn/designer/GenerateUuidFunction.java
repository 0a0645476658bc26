// Stand-in for the platform's uuid generator, for running this module outside it.
package com.torneno.core.expr.fn.designer;

import java.util.UUID;

public final class GenerateUuidFunction {
  private GenerateUuidFunction() {
  }

  public static String generateUuid() {
    return UUID.randomUUID().toString();
  }
}
