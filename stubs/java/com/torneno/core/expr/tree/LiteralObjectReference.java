// Stand-in for the platform's object reference tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public abstract class LiteralObjectReference extends Tree {
  protected LiteralObjectReference(TokenText source) {
    super(source, null);
  }

  public static String escapeName(String name) {
    StringBuilder escaped = new StringBuilder();
    for (char c : name.toCharArray()) {
      escaped.append(needsEscape(c) ? "\\" : "").append(c);
    }
    return escaped.toString();
  }

  /** Whether the character ends a name inside a reference unless a backslash escapes it. */
  public static boolean needsEscape(char c) {
    return Character.isWhitespace(c) || ".,:()&\"'{}\\!=<>+-*/[]".indexOf(c) >= 0;
  }
}
