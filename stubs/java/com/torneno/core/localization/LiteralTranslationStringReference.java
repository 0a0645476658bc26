// Stand-in for the platform's translation string reference tree node, for running this module outside it.
package com.torneno.core.localization;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.tree.LiteralObjectReference;

public class LiteralTranslationStringReference extends LiteralObjectReference {
  private final String uuid;

  public LiteralTranslationStringReference(TokenText source, String uuid) {
    super(source);
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }
}
