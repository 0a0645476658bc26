// Stand-in for the platform's parse tree node reader, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.TreeEvaluable;

public final class TreeNodeReader {
  private final Tree tree;

  private TreeNodeReader(Tree tree) {
    this.tree = tree;
  }

  public static TreeNodeReader create(Tree tree) {
    return new TreeNodeReader(tree);
  }

  public boolean hasCallableDomain() {
    return tree instanceof TreeEvaluable && tree.getId() != null && tree.getId().getDomain() != null;
  }

  public Domain getCallableDomain() {
    return tree.getId().getDomain();
  }

  public String getNodeName() {
    return tree.getId().getName();
  }
}
