// Stand-in for the platform's literal tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.visitor.TreeVisitor;

public class Literal extends Tree {
  private final Value<?> value;

  public Literal(TokenText source, Value<?> value) {
    super(source, null);
    this.value = value;
  }

  public Value<?> getValue() {
    return value;
  }

  @Override
  public <T> void accept(TreeVisitor<T> visitor) {
    visitor.visit(this);
  }
}
