// Stand-in for the platform's parse model expression builder, for running this module outside it.
package com.torneno.exprdesigner.generation;

import com.torneno.core.data.parsemodel.ParseModel;

public class ExpressionBuilder {
  public void appendModel(StringBuilder expression, ParseModel<?> model, Options options) {
    expression.append(model.getText());
  }

  /** Every model keeps its whole text, so a root node is written like any other. */
  public static final class Options {
    public static Options set() {
      return new Options();
    }

    public Options markAsRootNode() {
      return this;
    }
  }
}
