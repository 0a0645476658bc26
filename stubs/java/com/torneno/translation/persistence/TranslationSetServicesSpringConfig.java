// Stand-in for the platform's translation services Spring config, for running this module outside it.
package com.torneno.translation.persistence;

import com.torneno.translation.config.TranslationSetDesignObjectConfiguration;
import com.torneno.translation.upload.TranslationStringImportService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TranslationSetServicesSpringConfig {

  @Bean
  public TranslationSetService translationSetService() {
    return new TranslationSetService();
  }

  @Bean
  public TranslationVariableService translationVariableService() {
    return new TranslationVariableService();
  }

  @Bean
  public TranslationStringService translationStringService(TranslationVariableService translationVariableService) {
    return new TranslationStringService(translationVariableService);
  }

  @Bean
  public TranslationLocaleService translationLocaleService() {
    return new TranslationLocaleService();
  }

  @Bean
  public TranslationAsyncImportService translationAsyncImportService() {
    return new TranslationAsyncImportService();
  }

  @Bean
  public TranslationStringImportService translationStringImportService() {
    return new TranslationStringImportService();
  }

  @Bean
  public TranslationSetDesignObjectConfiguration translationSetDesignObjectConfiguration() {
    return new TranslationSetDesignObjectConfiguration();
  }
}
