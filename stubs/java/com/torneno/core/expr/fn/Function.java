// Stand-in for the platform's expression function base, for running this module outside it.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Evaluable;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Evaluable, Serializable {
  private static final long serialVersionUID = 1L;

  private String[] keywords = new String[0];

  public void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }

  public String[] getKeywords() {
    return keywords;
  }

  public void check(Value[] args, int min, int max) throws ScriptException {
    int count = args == null ? 0 : args.length;
    if (count < min || count > max) {
      throw new ScriptException(String.format("%s takes %d to %d parameters, but %d were passed",
          getClass().getSimpleName(), min, max, count));
    }
  }
}
