// Stand-in for the platform's translation properties transformers Spring config, for running this module outside it.
package com.torneno.translation.object;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TranslationSetPropertiesSpringConfig {

  @Bean
  public TranslationSetPropertiesToDictionaryTransformer translationSetPropertiesToDictionaryTransformer() {
    return new TranslationSetPropertiesToDictionaryTransformer();
  }

  @Bean
  public TranslationStringPropertiesToDictionaryTransformer translationStringPropertiesToDictionaryTransformer() {
    return new TranslationStringPropertiesToDictionaryTransformer();
  }

  @Bean
  public TranslationVariablePropertiesToDictionaryTransformer translationVariablePropertiesToDictionaryTransformer() {
    return new TranslationVariablePropertiesToDictionaryTransformer();
  }
}
