// Stand-in for the platform's expression builder factory, for running this module outside it.
package com.torneno.exprdesigner.generation;

import com.torneno.core.data.parsemodel.ParseModelNodeType;

public final class ExpressionBuilderFactory {
  private static final ExpressionBuilder BUILDER = new ExpressionBuilder();

  private ExpressionBuilderFactory() {
  }

  /** One builder serves every node type, since each model keeps its own text. */
  public static ExpressionBuilder getExpressionBuilder(ParseModelNodeType type) {
    return BUILDER;
  }
}
