/*
 * A checked exception that carries a TranslationImportFailure code along with its message, and the
 * enum maps each code to a string key.
 */
package com.torneno.translationae.upload;

import java.util.Locale;

public class AsyncTranslationImportException extends Exception {

    private static final long serialVersionUID = 1L;

    private final TranslationImportFailure failure;

    public AsyncTranslationImportException(TranslationImportFailure failure, String message) {
        super(message);
        this.failure = failure;
    }

    public TranslationImportFailure getFailure() {
        return failure;
    }

    /**
     * Ignores the locale and returns the default localized message, which is the constructor's
     * message unless a subclass overrides it.
     */
    public String getLocalizedMessage(Locale locale) {
        return getLocalizedMessage();
    }

    public enum TranslationImportFailure {
        /**
         * This is the only constant, and its key string is exposed through getKey.
         */
        ASYNC_TRANSLATION_IMPORT_ERROR("asyncTranslationImportError");

        private final String key;

        TranslationImportFailure(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
