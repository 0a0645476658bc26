// Stand-in for the platform's evaluation environment, for running this module outside it.
package com.torneno.core.expr.portable.environment;

public final class EvaluationEnvironment {
  private static final FunctionRepository FUNCTION_REPOSITORY = new FunctionRepository();

  private EvaluationEnvironment() {
  }

  public static FunctionRepository getFunctionRepository() {
    return FUNCTION_REPOSITORY;
  }
}
