// Stand-in for the platform's impact-analysis Spring configuration, for running this module outside it.
package com.torneno.ix.spring;

import com.torneno.ix.DependentsChangeLogger;
import com.torneno.ix.analysis.index.DesignObjectSearchService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IxSpringConfig {
  @Bean
  public DesignObjectSearchService designObjectSearchService() {
    return new DesignObjectSearchService();
  }

  @Bean
  public DependentsChangeLogger dependentsChangeLogger(DesignObjectSearchService designObjectSearchService) {
    return new DependentsChangeLogger(designObjectSearchService);
  }
}
