// Stand-in for the platform's eagerly loaded parse model, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.data.ImmutableParseModel;

/** A copy of a model read from a value; here every model is already fully loaded. */
public class EagerParseModel extends ImmutableParseModel {
  public EagerParseModel(ImmutableParseModel model) {
    super(model.getType(), model.getElementName(), model.getPath(), model.getText(), model.getDetails(),
        model.getChildren());
  }
}
