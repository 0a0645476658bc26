// Stand-in for the platform's call tree node, for running this module outside it.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

/** A call: its source is the name as written, its args the parenthesized list, its body the argument trees. */
public abstract class TreeEvaluable extends Tree {
  private final Id id;
  private final Args args;

  protected TreeEvaluable(TokenText source, Id id, Args args, Tree[] body) {
    super(source, body);
    this.id = id;
    this.args = args;
  }

  @Override
  public Id getId() {
    return id;
  }

  public Args getArgs() {
    return args;
  }

  public String[] getKeywords() {
    return args.getKeywords();
  }

  @Override
  public String toString() {
    return getSource().toString() + args;
  }

  public static class Args {
    private final TokenText source;
    private final String[] keywords;

    /** One keyword per argument, null for a positional one. */
    public Args(TokenText source, String[] keywords) {
      this.source = source;
      this.keywords = keywords;
    }

    public String[] getKeywords() {
      return keywords;
    }

    @Override
    public String toString() {
      return source.toString();
    }
  }
}
