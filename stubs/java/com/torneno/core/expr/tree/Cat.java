// Stand-in for the platform's text concatenation (&) tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class Cat extends Tree {
  public Cat(TokenText source, Tree[] terms) {
    super(source, terms);
  }
}
