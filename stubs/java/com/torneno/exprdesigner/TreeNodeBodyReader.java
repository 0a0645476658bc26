// Stand-in for the platform's call argument reader, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Tree;

import java.util.Arrays;

public class TreeNodeBodyReader {
  private final Tree tree;

  public TreeNodeBodyReader(Tree tree) {
    this.tree = tree;
  }

  public static boolean isEmptyOrHasEmptyItem(String[] items) {
    return items == null || items.length == 0 || Arrays.stream(items).anyMatch(item -> item == null || item.isEmpty());
  }

  /** The call's documented parameter names, or null when its function is not documented. */
  public String[] getAllNodeKeywords(ExpressionDocumentationReader reader, Domain domain) {
    return reader.getParameterNames(domain, tree.getId().getName());
  }

  /** The name of the argument at the index; past the last name, that name again if it repeats, else null. */
  public String findKeywordUsingUnlimitedParameter(ExpressionDocumentationReader reader, int index, String[] names) {
    if (index < names.length) {
      return names[index];
    }
    boolean repeats = reader.isLastParameterRepeating(tree.getId().getDomain(), tree.getId().getName());
    return repeats && names.length > 0 ? names[names.length - 1] : null;
  }
}
