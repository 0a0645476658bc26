/*
 * Runs the async translation import reaction against a live module context and checks the import
 * record it leaves behind. Each test builds its input through TranslationAeTestHost, calls the
 * reaction, and gets back an immediate answer that holds an import id. It then polls the stored
 * import by that id until its status leaves IN_PROGRESS, and asserts the end status. The Spring
 * context and the temporary folder are static, so both tests share them.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.SCRIPT_CONTEXT;
import static com.torneno.translationae.TranslationAeTestHost.addWorkbook;
import static com.torneno.translationae.TranslationAeTestHost.await;
import static com.torneno.translationae.TranslationAeTestHost.columnMapping;
import static com.torneno.translationae.TranslationAeTestHost.createSet;
import static com.torneno.translationae.TranslationAeTestHost.importArgs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.torneno.core.data.Dictionary;
import com.torneno.translation.enums.TranslationAsyncImportStatus;
import com.torneno.translation.persistence.TranslationAsyncImport;
import com.torneno.translation.persistence.TranslationAsyncImportService;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translationae.upload.AsyncTranslationImportReaction;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AsyncTranslationImportTest {
  /**
   * JUnit creates this folder once for the whole class, and every generated workbook file is
   * written into it.
   */
  @TempDir
  static Path folder;
  /**
   * Started once before all tests and stopped after them, so every test works against the same
   * stores; each test creates its own set under a distinct name.
   */
  private static AnnotationConfigApplicationContext context;

  @BeforeAll
  static void start() {
    context = TranslationAeTestHost.start();
  }

  @AfterAll
  static void stop() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void asyncImportAnswersAtOnceThenImportsAndFinishes() throws Exception {
    TranslationSet set = createSet(context, "Async");
    // The first row is the header row and the second is the only data row; activate maps column 1
    // to "English" and column 2 to "French".
    Long document = addWorkbook(context, folder, new String[] {"English", "French"}, new String[] {"Hello", "Bonjour"});

    // The reaction answers before the import has run, so the response only reports that the import
    // started, with its start time and id.
    Dictionary response = activate(document, set);

    assertEquals("true", response.get("success").toString());
    assertEquals("true", response.get("isAsync").toString());
    assertNotNull(response.get("startTime").getValue());
    // Blocks for at most ten seconds, through TranslationAeTestHost.await, until the import's
    // status is no longer IN_PROGRESS.
    TranslationAsyncImport asyncImport = awaitEnd(response.get("asyncImportId").toString());
    assertEquals(TranslationAsyncImportStatus.FINISHED.getIndex(), asyncImport.getTranslationAsyncImportStatusByte());
    // Exactly one string with the text "Hello" exists in this set, which shows the single data row
    // was imported once.
    assertEquals(1, context.getBean(TranslationStringService.class).getDuplicateTranslationStringsCountByTextAndSetId("Hello", set.getId(), ""));
  }

  @Test
  void asyncImportOfAMissingDocumentEndsErrored() throws Exception {
    // No document with id 999 is added here, yet the reaction still answers with an import id; the
    // failure only shows up later in the import record.
    Dictionary response = activate(999L, createSet(context, "Missing"));

    TranslationAsyncImport asyncImport = awaitEnd(response.get("asyncImportId").toString());
    assertEquals(TranslationAsyncImportStatus.ERRORED.getIndex(), asyncImport.getTranslationAsyncImportStatusByte());
    assertFalse(asyncImport.getErrorMessage().isEmpty());
  }

  private static Dictionary activate(Long document, TranslationSet set) {
    // The reaction runs with hasUserConfirmed set to true and the header-to-column mapping
    // English→1, French→2; the Value it returns wraps a Dictionary.
    return (Dictionary) context.getBean(AsyncTranslationImportReaction.class)
        .activate(importArgs(document, set.getUuid(), columnMapping("English", 1, "French", 2), true), SCRIPT_CONTEXT).getValue();
  }

  private static TranslationAsyncImport awaitEnd(String importUuid) throws InterruptedException {
    TranslationAsyncImportService translationAsyncImportService = context.getBean(TranslationAsyncImportService.class);
    // The record is re-read on every poll, so any status other than IN_PROGRESS ends the wait,
    // including ERRORED.
    await(() -> translationAsyncImportService.get(importUuid).getTranslationAsyncImportStatusByte()
        != TranslationAsyncImportStatus.IN_PROGRESS.getIndex());
    // The record is read again after the wait so the caller sees its final state and error
    // message.
    return translationAsyncImportService.get(importUuid);
  }
}
