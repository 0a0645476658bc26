// Stand-in for the platform's type Spring configuration, for running this module outside it.
package com.torneno.type;

import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TypeSpringConfig {
  @Bean
  public TypeService typeService() {
    return new TypeService();
  }
}
