// Stand-in for the platform's own beans that every module gets, for running this module outside it.
package com.torneno.host;

import com.torneno.common.config.LegacyServiceProviderImpl;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.security.user.service.UserService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.content.ContentService;

import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HostSpringConfig {
  @Bean
  public FeatureToggleDefinition translationDynamicStringFeatureToggle() {
    return new FeatureToggleDefinition("ae.localization.translation-dynamic-string", true);
  }

  @Bean
  public FeatureToggleDefinition translationDuplicateStringsFeatureToggle() {
    return new FeatureToggleDefinition("ae.localization.translation-duplicate-strings", true);
  }

  @Bean
  public FeatureToggleClient featureToggleClient(List<FeatureToggleDefinition> featureToggleDefinitions) {
    return new FeatureToggleClient(featureToggleDefinitions);
  }

  @Bean
  public UserService userService() {
    return new UserService();
  }

  @Bean
  public ContentService contentService() {
    return new ContentService();
  }

  /** Serves both the LegacyServiceProvider and the LegacyServiceProviderImpl injection points. */
  @Bean
  public LegacyServiceProviderImpl legacyServiceProvider(ContentService contentService) {
    return new LegacyServiceProviderImpl(contentService);
  }

  @Bean
  public ServiceContextProvider serviceContextProvider() {
    return new ServiceContextProvider("admin", Locale.US);
  }
}
