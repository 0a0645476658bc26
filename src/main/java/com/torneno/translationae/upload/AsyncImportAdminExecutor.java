/*
 * Forwards import record reads and writes, keyed by import UUID, to the injected
 * TranslationAsyncImportService, and adds no logic of its own.
 */
package com.torneno.translationae.upload;

import com.torneno.translation.persistence.TranslationAsyncImport;
import com.torneno.translation.persistence.TranslationAsyncImportService;

// Reads and updates the records of running translation imports for the heart beat manager.

public class AsyncImportAdminExecutor {

    private final TranslationAsyncImportService translationAsyncImportService;

    public AsyncImportAdminExecutor(TranslationAsyncImportService translationAsyncImportService) {
        this.translationAsyncImportService = translationAsyncImportService;
    }

    /**
     * Returns whatever the service's get yields for this UUID, so an unknown id is handled by the
     * service.
     */
    public TranslationAsyncImport getAsyncImportStatus(String importUuid) {
        return translationAsyncImportService.get(importUuid);
    }

    /**
     * Hands the given record to the service's update as it is, with no copying or validation here.
     */
    public void updateAsyncImportStatus(TranslationAsyncImport translationAsyncImport) {
        translationAsyncImportService.update(translationAsyncImport);
    }
}
