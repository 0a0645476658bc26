// Stand-in for the platform's variable tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class Variable extends Tree {
  private final Id id;

  public Variable(TokenText source, Id id) {
    super(source, null);
    this.id = id;
  }

  @Override
  public Id getId() {
    return id;
  }
}
