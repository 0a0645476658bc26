package com.torneno.translationae;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.host.HostSpringConfig;
import com.torneno.translationae.upload.TranslationAsyncImportHeartBeatManager;
import com.torneno.translationae.upload.TranslationUploadAsyncSpringConfig;

import java.util.Locale;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the module's Spring context as the example does, and evaluates its sys functions.
 */
final class TranslationAeTestHost {
  static final AppianScriptContext SCRIPT_CONTEXT = new AppianScriptContext(Locale.US);

  private TranslationAeTestHost() {
  }

  static AnnotationConfigApplicationContext start(Class<?>... overridingConfigs) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.register(HostSpringConfig.class, TranslationAeSpringConfig.class, TranslationUploadAsyncSpringConfig.class);
    if (overridingConfigs.length > 0) {
      context.register(overridingConfigs);
    }
    context.refresh();
    return context;
  }

  static void stop(AnnotationConfigApplicationContext context) {
    context.getBean(TranslationAsyncImportHeartBeatManager.class).stop();
    context.close();
  }

  static Value eval(String functionName, Value... args) throws ScriptException {
    return EvaluationEnvironment.getFunctionRepository().getFunction(new Id(Domain.SYS, functionName))
        .eval(new EvalPath(), args, SCRIPT_CONTEXT);
  }
}
