// Stand-in for the platform's expression parse tree, for running this module outside it.
package com.torneno.core.expr;

import com.torneno.core.expr.tree.visitor.TreeContext;
import com.torneno.core.expr.tree.visitor.TreeVisitor;

/** A plain tree is a parenthesized expression; its body is the inner expression. */
public class Tree {
  private final TokenText source;
  private final Tree[] body;

  protected Tree(TokenText source, Tree[] body) {
    this.source = source;
    this.body = body;
  }

  public TokenText getSource() {
    return source;
  }

  public Tree[] getBody() {
    return body;
  }

  public Id getId() {
    return null;
  }

  public <T> void accept(TreeVisitor<T> visitor) {
    visitor.visit(this);
    for (int i = 0; body != null && i < body.length; i++) {
      TreeVisitor<T> childVisitor = visitor.createChildVisitor(new TreeContext());
      if (childVisitor != null) {
        body[i].accept(childVisitor);
        visitor.visitChildResult(childVisitor.getResult());
      }
    }
  }

  @Override
  public String toString() {
    return source.toString();
  }
}
