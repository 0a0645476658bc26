/*
 * Starts the module context and checks that each translation sys function is registered under its
 * SYS id, and that the lookup returns an instance of the expected implementing class. The context
 * is stopped in a finally block, so the heartbeat manager is shut down even when an assertion
 * fails.
 */
package com.torneno.translationae;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.translationae.functions.CheckTranslationVariableIdForm;
import com.torneno.translationae.functions.ConstructTranslationUserStringWithMerge;
import com.torneno.translationae.functions.GetDuplicateTranslationStringsByText;
import com.torneno.translationae.functions.GetParamsToReplace;
import com.torneno.translationae.functions.GetTranslationUserString;
import com.torneno.translationae.upload.GetTranslationStringsImportPreview;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class TranslationAeSpringConfigTest {

  @Test
  void contextStartsAndRegistersTheSysFunctions() {
    // Starting the context is what puts the functions into the global EvaluationEnvironment
    // repository that assertFunction reads.
    AnnotationConfigApplicationContext context = TranslationAeTestHost.start();
    try {
      assertFunction("getEndUserStringFromExpression", GetTranslationUserString.class);
      assertFunction("getParamsToReplace", GetParamsToReplace.class);
      assertFunction("isTranslationVariableIdForm", CheckTranslationVariableIdForm.class);
      assertFunction("constructTranslationUserStringWithMerge", ConstructTranslationUserStringWithMerge.class);
      assertFunction("getDuplicateTranslationStringsByText", GetDuplicateTranslationStringsByText.class);
      assertFunction("getTranslationStringsImportPreview", GetTranslationStringsImportPreview.class);
    } finally {
      TranslationAeTestHost.stop(context);
    }
  }

  private static void assertFunction(String name, Class<?> functionClass) {
    // The lookup goes through the static function repository rather than the context, so the check
    // is on what expression evaluation would actually find.
    assertInstanceOf(functionClass, EvaluationEnvironment.getFunctionRepository().getFunction(new Id(Domain.SYS, name)));
  }
}
