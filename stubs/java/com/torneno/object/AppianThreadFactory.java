// Stand-in for the platform's thread factory, for running this module outside it: daemon threads named name-N.
package com.torneno.object;

import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppianThreadFactory implements ThreadFactory {
  private final String name;
  private final AtomicInteger count = new AtomicInteger();

  public AppianThreadFactory(String name, FeatureToggleConfiguration featureToggleConfiguration) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  }
}
