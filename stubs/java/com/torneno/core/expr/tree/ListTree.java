// Stand-in for the platform's list ({…}) tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

/** Its body is the list's items. */
public class ListTree extends Tree {
  public ListTree(TokenText source, Tree[] items) {
    super(source, items);
  }
}
