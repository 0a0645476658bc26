// Stand-in for the platform's configuration factory, for running this module outside it: one instance per class.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {
  private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<>();

  private ConfigurationFactory() {
  }

  public static <T> T getConfiguration(Class<T> type) {
    return type.cast(CONFIGURATIONS.computeIfAbsent(type, ConfigurationFactory::create));
  }

  private static Object create(Class<?> type) {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create the configuration " + type.getName(), e);
    }
  }
}
