// Stand-in for the platform's parse model token isolator, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.data.parsemodel.ParseModel;

public final class ParseModelTokensIsolator {
  private static final ParseModelTokensIsolator INSTANCE = new ParseModelTokensIsolator();

  private ParseModelTokensIsolator() {
  }

  public static ParseModelTokensIsolator getInstance() {
    return INSTANCE;
  }

  /** Nothing to do: each model's text is cut from its own tree at parse time, so it already stands alone. */
  public void isolate(ParseModel<?> model) {
  }
}
