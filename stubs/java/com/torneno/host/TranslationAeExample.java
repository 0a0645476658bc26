// Stand-in for the platform's host, for running this module outside it: lists the end-user strings of an expression.
package com.torneno.host;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.translationae.TranslationAeSpringConfig;
import com.torneno.translationae.upload.TranslationAsyncImportHeartBeatManager;
import com.torneno.translationae.upload.TranslationUploadAsyncSpringConfig;

import java.util.Locale;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class TranslationAeExample {
  private TranslationAeExample() {
  }

  public static void main(String[] args) throws ScriptException {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
        HostSpringConfig.class, TranslationAeSpringConfig.class, TranslationUploadAsyncSpringConfig.class);
    try {
      Value<?> result = EvaluationEnvironment.getFunctionRepository()
          .getFunction(new Id(Domain.SYS, "getEndUserStringFromExpression"))
          .eval(new EvalPath(), new Value[] {Type.STRING.valueOf(args[0])}, new AppianScriptContext(Locale.US));
      System.out.println(result.toJson());
    } finally {
      // The heart beat timer thread is not a daemon: stop it so the JVM exits.
      context.getBean(TranslationAsyncImportHeartBeatManager.class).stop();
      context.close();
    }
  }
}
