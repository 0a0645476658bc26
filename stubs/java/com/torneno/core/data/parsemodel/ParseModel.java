// Stand-in for the platform's expression parse model, for running this module outside it.
package com.torneno.core.data.parsemodel;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;

import java.util.List;

/** A node of an expression's outline: a call's children are its arguments. */
public interface ParseModel<T extends ParseModel<T>> {
  ParseModelNodeType getType();

  /** The argument's keyword, or the documented parameter name at its position; null for the root. */
  String getElementName();

  Object[] getPath();

  String getText();

  /** A dictionary with the node's start line (lineNo), or null when the model was built without details. */
  Value<Dictionary> getDetails();

  List<T> getChildren();

  default boolean isLiteral() {
    return getType() == ParseModelNodeType.LITERAL;
  }

  default boolean isExpression() {
    return getType() == ParseModelNodeType.EXPRESSION;
  }

  default boolean isFunction() {
    return getType() == ParseModelNodeType.FUNCTION;
  }

  default boolean isSystemRule() {
    return getType() == ParseModelNodeType.SYSTEM_RULE;
  }
}
