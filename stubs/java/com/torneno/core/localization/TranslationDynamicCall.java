// Stand-in for the platform's translation string call tree node, for running this module outside it.
package com.torneno.core.localization;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.TreeEvaluable;

/** Its source is the reference's text, its body the argument trees only. */
public class TranslationDynamicCall extends TreeEvaluable {
  private final LiteralTranslationStringReference reference;

  public TranslationDynamicCall(LiteralTranslationStringReference reference, Args args, Tree[] body) {
    super(reference.getSource(), null, args, body);
    this.reference = reference;
  }

  public LiteralTranslationStringReference getLiteralTranslationStringReference() {
    return reference;
  }
}
