/*
 * Wraps a synchronous import as a Callable tied to an import id. When run, call invokes the
 * supplied function and logs the result string it returns next to the id. Any exception from the
 * function leaves call without being logged here.
 */
package com.torneno.translationae.upload;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncTranslationImportCallable implements Callable<Void> {

    private static final Logger LOG = LoggerFactory.getLogger(AsyncTranslationImportCallable.class);

    private final String importId;
    private final SyncTranslationImportFunction syncTranslationImportFunction;

    public AsyncTranslationImportCallable(String importId, SyncTranslationImportFunction syncTranslationImportFunction) {
        this.importId = importId;
        this.syncTranslationImportFunction = syncTranslationImportFunction;
    }

    /**
     * Lets code holding the task tell which import it belongs to.
     */
    public String getImportId() {
        return importId;
    }

    @Override
    public Void call() throws Exception {
        String importResult = syncTranslationImportFunction.importTranslations();
        LOG.info("The async import task '{}' finished: {}", importId, importResult);
        // Void has no instances, so null is the only value this can return.
        return null;
    }

    /**
     * Runs the synchronous import and returns its result as JSON.
     */
    @FunctionalInterface
    public interface SyncTranslationImportFunction {
        /**
         * May throw any exception, which call passes on to whoever runs the Callable.
         */
        String importTranslations() throws Exception;
    }
}
