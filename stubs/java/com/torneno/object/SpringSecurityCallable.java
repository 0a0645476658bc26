// Stand-in for the platform's run-as-user callable, for running this module outside it: sign-in is not modelled.
package com.torneno.object;

import java.util.concurrent.Callable;

public class SpringSecurityCallable<V> implements Callable<V> {
  private final Callable<V> callable;

  /** The user name is not used: there is no sign-in to run the callable under. */
  public SpringSecurityCallable(String userName, Callable<V> callable) {
    this.callable = callable;
  }

  @Override
  public V call() throws Exception {
    return callable.call();
  }
}
