/*
 * Spring configuration that builds the beans for asynchronous translation import: an admin
 * executor over TranslationAsyncImportService, the heart-beat manager that uses it, the import
 * reaction that receives that manager, and a feature toggle definition. Beans are singletons by
 * default, so the one heart-beat manager, whose timer starts when its bean is created, is the
 * instance passed to the reaction.
 */
package com.torneno.translationae.upload;

import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.persistence.TranslationAsyncImportService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TranslationUploadAsyncSpringConfig {
    private static final String ASYNC_IMPORT_TRANSLATION_FEATURE_TOGGLE_KEY = "ae.localization.translation-async-import";

    @Bean
    public AsyncTranslationImportReaction asyncTranslationImportReaction(ServiceContextProvider serviceContextProvider,
            DeployUploadedTranslationExcelReaction deployUploadedTranslationExcelReaction,
            TranslationAsyncImportService translationAsyncImportService,
            TranslationAsyncImportHeartBeatManager translationAsyncImportHeartBeatManager) {
        return new AsyncTranslationImportReaction(serviceContextProvider,
                deployUploadedTranslationExcelReaction, translationAsyncImportService, translationAsyncImportHeartBeatManager);
    }

    @Bean
    public FeatureToggleDefinition asyncImportTranslationFeatureToggle() {
        // Registers the toggle under its key, passing true as the constructor's second argument.
        return new FeatureToggleDefinition(ASYNC_IMPORT_TRANSLATION_FEATURE_TOGGLE_KEY, true);
    }

    @Bean
    public AsyncImportAdminExecutor asyncImportAdminExecutor(TranslationAsyncImportService translationAsyncImportService) {
        return new AsyncImportAdminExecutor(translationAsyncImportService);
    }

    @Bean
    public TranslationAsyncImportHeartBeatManager translationAsyncImportHeartBeatManager(
            TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration,
            AsyncImportAdminExecutor asyncImportAdminExecutor) {
        // Creating this bean starts the manager's timer thread, because its constructor schedules
        // the checks.
        return new TranslationAsyncImportHeartBeatManager(translationSetDesignObjectConfiguration,
                asyncImportAdminExecutor);
    }
}
