/*
 * Shared fixtures for the module's tests, kept as static helpers in a class that cannot be
 * instantiated. The start and stop methods bracket a Spring context, and the helpers that need
 * beans take that context as a parameter. eval calls a sys function from the global repository.
 * The other helpers build sets, strings, workbook documents and import arguments, and await polls
 * a condition. Callers must start a context before creating data, and must stop it through stop so
 * the heartbeat manager ends before the context closes.
 */
package com.torneno.translationae;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.util.FluentDictionary;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.host.HostSpringConfig;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.translation.persistence.TranslatedText;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translation.persistence.TranslationString;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translationae.upload.TranslationAsyncImportHeartBeatManager;
import com.torneno.translationae.upload.TranslationUploadAsyncSpringConfig;
import com.torneno.type.cdt.value.TranslationSetDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the module's Spring context as the example does, and evaluates its sys functions.
 */
final class TranslationAeTestHost {
  /**
   * A single US-locale script context is shared by eval and by the import reaction calls in the
   * tests.
   */
  static final AppianScriptContext SCRIPT_CONTEXT = new AppianScriptContext(Locale.US);
  /**
   * Locale ids: ENGLISH becomes the default locale of every created set, and the tests' column
   * mappings use 1 and 2 for the English and French columns.
   */
  static final Long ENGLISH = 1L;
  static final Long FRENCH = 2L;

  private TranslationAeTestHost() {
  }

  static AnnotationConfigApplicationContext start(Class<?>... overridingConfigs) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    // The host, module and async upload configurations form the base context.
    context.register(HostSpringConfig.class, TranslationAeSpringConfig.class, TranslationUploadAsyncSpringConfig.class);
    if (overridingConfigs.length > 0) {
      // Overriding configurations are registered after the base ones, so their beans can replace
      // same-named definitions. The heartbeat test uses this to supply its own configuration bean.
      context.register(overridingConfigs);
    }
    // The context is refreshed only once, after every configuration is registered.
    context.refresh();
    return context;
  }

  static void stop(AnnotationConfigApplicationContext context) {
    // The heartbeat manager is stopped first, while the context and its beans are still open.
    context.getBean(TranslationAsyncImportHeartBeatManager.class).stop();
    context.close();
  }

  static Value eval(String functionName, Value... args) throws ScriptException {
    // A fresh EvalPath is used for each call. Wrong argument counts surface as ScriptException, as
    // ExpressionDesignerFunctionsTest shows.
    return EvaluationEnvironment.getFunctionRepository().getFunction(new Id(Domain.SYS, functionName))
        .eval(new EvalPath(), args, SCRIPT_CONTEXT);
  }

  static TranslationSetDto setDto(Long id, String uuid, String name, Long defaultLocale) {
    Type<Record> type = Type.getType(TranslationSetDtoConstants.QNAME);
    // Record fields are id, uuid, name, default locale and an empty list, in that order.
    return new TranslationSetDto(type.valueOf(new Record(type, new Object[] {id, uuid, name, defaultLocale, new Object[0]})));
  }

  /** A set named name whose primary locale is English. */
  static TranslationSet createSet(ApplicationContext context, String name) throws ObjectNotFoundException {
    TranslationSetService translationSetService = context.getBean(TranslationSetService.class);
    // Null id and uuid make createOrUpdate create a new set. The set is then reloaded through get
    // with the key it returns, so the caller has the stored id and uuid.
    return translationSetService.get(translationSetService.createOrUpdate(new TranslationSet(setDto(null, null, name, ENGLISH))));
  }

  static TranslationString createString(ApplicationContext context, TranslationSet set, String primaryText) {
    TranslationString string = new TranslationString(null, set, "", "");
    // The primary text is stored under the set's default locale, which is ENGLISH for sets made by
    // createSet.
    string.getTranslatedTexts().add(new TranslatedText(set.getDefaultLocale(), primaryText));
    context.getBean(TranslationStringService.class)
        .createOrUpdateTranslationStringsForImport(set, new ArrayList<>(), List.of(string), List.of());
    return string;
  }

  /** Writes the rows (the first one holds the headers) to an .xlsx document of the content service. */
  static Long addWorkbook(ApplicationContext context, Path folder, String[]... rows) throws IOException {
    // The file sits in the caller's temporary folder, so JUnit removes it afterwards.
    File file = Files.createTempFile(folder, "strings", ".xlsx").toFile();
    try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
      Sheet sheet = workbook.createSheet();
      for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
        Row row = sheet.createRow(rowIndex);
        for (int column = 0; column < rows[rowIndex].length; column++) {
          // An empty string leaves the cell out entirely, so the sheet shows a blank cell.
          if (!rows[rowIndex][column].isEmpty()) {
            row.createCell(column).setCellValue(rows[rowIndex][column]);
          }
        }
      }
      // The try block closes both the workbook and the stream before the file is handed to the
      // content service.
      workbook.write(out);
    }
    return context.getBean(ContentService.class).addDocument(file);
  }

  /** The arguments of the import reactions: document, set uuid, column mapping, validation status, file name, import uuid. */
  static Value[] importArgs(Long documentId, String setUuid, Dictionary columnMapping, boolean confirmed) {
    // The document id must fit in an int. The import uuid is always passed as an empty string.
    return new Value[] {
        Type.DOCUMENT.valueOf(documentId.intValue()),
        Type.STRING.valueOf(setUuid),
        Type.DICTIONARY.valueOf(columnMapping),
        FluentDictionary.create().put("hasUserConfirmed", Type.BOOLEAN.valueOf(confirmed ? 1 : 0)).toValue(),
        Type.STRING.valueOf("strings.xlsx"),
        Type.STRING.valueOf("")};
  }

  /** Column mapping from headers and ids: a locale id, or -1 do not import, -2 UUID, -3 Description. */
  static Dictionary columnMapping(Object... headersAndIds) {
    FluentDictionary mapping = FluentDictionary.create();
    // The arguments are read as (header, id) pairs. An odd count runs past the end of the array,
    // and the casts require String headers and Integer ids.
    for (int i = 0; i < headersAndIds.length; i += 2) {
      mapping.put((String) headersAndIds[i], Type.INTEGER.valueOf((Integer) headersAndIds[i + 1]));
    }
    return mapping.toDictionary();
  }

  /** Waits at most ten seconds for the condition. */
  static void await(BooleanSupplier condition) throws InterruptedException {
    // The condition is checked before the deadline, so a condition that already holds returns at
    // once. Otherwise it is re-checked every 20 ms until the deadline passes, and then
    // AssertionError is thrown.
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("The condition was not met within ten seconds");
      }
      Thread.sleep(20);
    }
  }
}
