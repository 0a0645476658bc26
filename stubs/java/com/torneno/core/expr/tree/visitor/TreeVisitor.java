// Stand-in for the platform's parse tree visitor, for running this module outside it.
package com.torneno.core.expr.tree.visitor;

import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.Literal;

public interface TreeVisitor<T> {
  T getResult();

  void visitChildResult(T childResult);

  default TreeVisitor<T> createChildVisitor(TreeContext childTreeContext) {
    return null;
  }

  default void visit(Tree tree) {
  }

  default void visit(Literal literal) {
    visit((Tree) literal);
  }
}
