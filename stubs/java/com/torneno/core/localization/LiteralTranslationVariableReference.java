// Stand-in for the platform's translation variable reference tree node, for running this module outside it.
package com.torneno.core.localization;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.tree.LiteralObjectReference;

public class LiteralTranslationVariableReference extends LiteralObjectReference {
  public LiteralTranslationVariableReference(TokenText source) {
    super(source);
  }
}
