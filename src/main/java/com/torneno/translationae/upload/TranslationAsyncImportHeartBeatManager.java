/*
 * Tracks running asynchronous imports by uuid and, on a fixed-rate timer, cancels those whose
 * stored import record is gone, no longer in progress, too old, or not updated recently enough.
 * Callers add futures with register; the timer thread started by the constructor reads each record
 * through AsyncImportAdminExecutor. On a timeout it also marks the record ERRORED and saves it.
 * Handled entries are removed from the shared map, so a registered entry is acted on at most once.
 */
package com.torneno.translationae.upload;

import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.enums.TranslationAsyncImportStatus;
import com.torneno.translation.persistence.TranslationAsyncImport;
import com.google.common.annotations.VisibleForTesting;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

// Class that monitors currently running translation imports.

public class TranslationAsyncImportHeartBeatManager {
    private static final Logger LOG = Logger.getLogger(TranslationAsyncImportHeartBeatManager.class);
    /**
     * The first check runs one second after construction; later checks follow at the configured
     * heart-beat delay.
     */
    private static final long INITIAL_DELAY_MS = 1000;

    private final TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration;
    private final AsyncImportAdminExecutor asyncImportAdminExecutor;
    /**
     * A single thread means two checks never run at the same time.
     */
    private ScheduledExecutorService timerService = Executors.newSingleThreadScheduledExecutor();
    /**
     * A concurrent map lets register run on other threads while the timer thread iterates and
     * removes entries.
     */
    private Map<String, Future<Void>> asyncImportTasks;

    public TranslationAsyncImportHeartBeatManager(TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration,
            AsyncImportAdminExecutor asyncImportAdminExecutor) {
        this.translationSetDesignObjectConfiguration = translationSetDesignObjectConfiguration;
        this.asyncImportAdminExecutor = asyncImportAdminExecutor;
        this.asyncImportTasks = new ConcurrentHashMap<>();
        // Scheduling starts here, so checks begin as soon as the manager exists.
        startHeartBeatManager();
    }

    public void register(String importUuid, Future<Void> asyncImportTask) {
        // Registering the same uuid again replaces the earlier future, which then stops being
        // watched.
        this.asyncImportTasks.put(importUuid, asyncImportTask);
    }

    public void startHeartBeatManager() {
        this.timerService.scheduleAtFixedRate(() -> {
            try {
                Iterator<Map.Entry<String, Future<Void>>> it = asyncImportTasks.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, Future<Void>> entry = it.next();
                    Future<Void> importTask = entry.getValue();
                    // One status lookup per registered entry on each tick.
                    TranslationAsyncImport asyncImportEvent = asyncImportAdminExecutor.getAsyncImportStatus(entry.getKey());

                    // A missing record or any status other than IN_PROGRESS ends tracking; a
                    // future still running is interrupted, and the stored record is left
                    // untouched.
                    if (null == asyncImportEvent || TranslationAsyncImportStatus.IN_PROGRESS.getIndex() != asyncImportEvent
                            .getTranslationAsyncImportStatusByte()) {
                        if (!importTask.isDone())
                            importTask.cancel(true);

                        it.remove();
                        continue;
                    }

                    // Either timeout interrupts the task and persists the ERRORED status with a
                    // fixed message before the entry is dropped.
                    if (isStaleImport(asyncImportEvent) || checkImportHeartBeatFailed(asyncImportEvent)) {
                        importTask.cancel(true);
                        asyncImportEvent.setTranslationAsyncImportStatusByte(TranslationAsyncImportStatus.ERRORED.getIndex());
                        asyncImportEvent.setErrorMessage("Task terminated by Import HeartBeat Manager");
                        asyncImportAdminExecutor.updateAsyncImportStatus(asyncImportEvent);
                        it.remove();
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable keeps the schedule alive, since ScheduledExecutorService
                // stops running a periodic task once a run throws.
                LOG.error("Heart Beat Manager had exception: ", e);
            }
        }, INITIAL_DELAY_MS, translationSetDesignObjectConfiguration.getHeartBeatDelay(), TimeUnit.MILLISECONDS);
    }

    private boolean isStaleImport(TranslationAsyncImport asyncImportEvent) {
        // Measures age since the record was created against the whole-task timeout.
        return System.currentTimeMillis() - asyncImportEvent.getAuditInfo().getCreatedTs().getTime() > translationSetDesignObjectConfiguration.getAsyncImportTaskTimeout();
    }

    private boolean checkImportHeartBeatFailed(TranslationAsyncImport asyncImportEvent) {
        // Measures time since the record's last update against twice the allowance for one read
        // batch; a per-record timeout of 500 ms and a batch size of 100 give 500 × 100 × 2 =
        // 100,000 ms.
        return System.currentTimeMillis() - asyncImportEvent.getAuditInfo().getUpdatedTs().getTime() > translationSetDesignObjectConfiguration
                .getAsyncImportPerRecordTimeout() * translationSetDesignObjectConfiguration.getFileReadBatchSize() * 2L;
    }

    @VisibleForTesting
    public void stop() {
        if (null != timerService && !timerService.isTerminated()) {
            // shutdown lets a tick already in progress finish and stops later ticks; registered
            // futures are not cancelled.
            timerService.shutdown();
        }
    }

    @VisibleForTesting
    public int getTaskCount() {
        return null != asyncImportTasks ? asyncImportTasks.size() : 0;
    }
}
