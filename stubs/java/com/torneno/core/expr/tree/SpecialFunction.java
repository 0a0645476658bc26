// Stand-in for the platform's special function (if, and, or) tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class SpecialFunction extends TreeEvaluable {
  public SpecialFunction(TokenText source, Id id, Args args, Tree[] body) {
    super(source, id, args, body);
  }
}
