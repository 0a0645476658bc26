/*
 * Checks that the async import heartbeat manager cancels the tasks registered with it and decides
 * the import's end status. A configuration bean with frequent heartbeats replaces the default one.
 * Each test sets both timeouts on the shared configuration, giving one a tiny value and the other
 * LONG_TIMEOUT, creates import records, and registers futures that never complete on their own. It
 * then waits until the manager holds no tasks and inspects both the futures and the stored
 * records.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.enums.TranslationAsyncImportStatus;
import com.torneno.translation.persistence.TranslationAsyncImport;
import com.torneno.translation.persistence.TranslationAsyncImportService;
import com.torneno.translation.persistence.TranslationAsyncImportService.AsyncTranslationImportParams;
import com.torneno.translationae.upload.TranslationAsyncImportHeartBeatManager;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class TranslationAsyncImportHeartBeatManagerTest {
  /**
   * Large enough that whichever timeout gets this value does not fire during a test, so each test
   * exercises only the other timeout.
   */
  private static final long LONG_TIMEOUT = 3_600_000;

  private static AnnotationConfigApplicationContext context;
  private static TranslationSetDesignObjectConfiguration configuration;
  private static TranslationAsyncImportService translationAsyncImportService;
  private static TranslationAsyncImportHeartBeatManager heartBeatManager;

  @Configuration
  static class FrequentHeartBeats {
    @Bean
    public TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration() {
      TranslationSetDesignObjectConfiguration frequent = new TranslationSetDesignObjectConfiguration();
      // A heartbeat delay of 50 makes the manager's checks frequent enough for the ten-second
      // await.
      frequent.setHeartBeatDelay(50);
      frequent.setFileReadBatchSize(10);
      return frequent;
    }
  }

  @BeforeAll
  static void start() {
    context = TranslationAeTestHost.start(FrequentHeartBeats.class);
    // This is the same bean instance the manager uses, and the tests change its timeouts while the
    // context runs.
    configuration = context.getBean(TranslationSetDesignObjectConfiguration.class);
    translationAsyncImportService = context.getBean(TranslationAsyncImportService.class);
    heartBeatManager = context.getBean(TranslationAsyncImportHeartBeatManager.class);
  }

  @AfterAll
  static void stop() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void endedImportsAreDroppedAndImportsWithoutHeartBeatAreTerminated() throws Exception {
    configuration.setAsyncImportTaskTimeout(LONG_TIMEOUT);
    // A per-record timeout of 1 ends an import that sends no heartbeat almost at once.
    configuration.setAsyncImportPerRecordTimeout(1);
    // The "finished" record is marked FINISHED before its task is registered.
    CompletableFuture<Void> finished = register("finished", "FINISHED");
    CompletableFuture<Void> silent = register("silent");

    // The manager has dropped every task once the count reaches zero.
    await(() -> heartBeatManager.getTaskCount() == 0);

    // The finished import's task is cancelled too, but its stored status stays FINISHED and is not
    // turned into ERRORED.
    assertTrue(finished.isCancelled());
    assertEquals(TranslationAsyncImportStatus.FINISHED.getIndex(),
        translationAsyncImportService.get("finished").getTranslationAsyncImportStatusByte());
    assertTerminated("silent", silent);
  }

  @Test
  void importsRunningLongerThanTheTaskTimeoutAreTerminated() throws Exception {
    // Here the whole-task timeout is the one that fires, while the per-record timeout is pushed
    // out of reach.
    configuration.setAsyncImportTaskTimeout(1);
    configuration.setAsyncImportPerRecordTimeout(LONG_TIMEOUT);
    CompletableFuture<Void> longRunning = register("long-running");

    await(() -> heartBeatManager.getTaskCount() == 0);

    assertTerminated("long-running", longRunning);
  }

  private static CompletableFuture<Void> register(String importUuid, String... endStatus) {
    // The record gets its uuid, the set uuid "set" and a file name; no status is given here.
    translationAsyncImportService.createAsyncImport(Map.of(AsyncTranslationImportParams.IMPORT_UUID.getParam(), importUuid,
        AsyncTranslationImportParams.TS_SET_UUID.getParam(), "set", AsyncTranslationImportParams.FILE_NAME.getParam(), "strings.xlsx"));
    // The optional status is written before registration, so the manager finds it from its first
    // check.
    for (String status : endStatus) {
      translationAsyncImportService.updateAsyncImport(importUuid, Map.of(AsyncTranslationImportParams.STATUS.getParam(), status));
    }
    // Nothing else completes this future, so a cancelled state can only come from the manager.
    CompletableFuture<Void> task = new CompletableFuture<>();
    heartBeatManager.register(importUuid, task);
    return task;
  }

  private static void assertTerminated(String importUuid, CompletableFuture<Void> task) {
    assertTrue(task.isCancelled());
    TranslationAsyncImport asyncImport = translationAsyncImportService.get(importUuid);
    assertEquals(TranslationAsyncImportStatus.ERRORED.getIndex(), asyncImport.getTranslationAsyncImportStatusByte());
    // The exact error message that the manager writes when it terminates an import.
    assertEquals("Task terminated by Import HeartBeat Manager", asyncImport.getErrorMessage());
  }
}
