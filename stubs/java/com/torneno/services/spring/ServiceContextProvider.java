// Stand-in for the platform's service context provider, for running this module outside it.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

import java.util.Locale;

public class ServiceContextProvider {
  private final String userName;
  private final Locale locale;

  public ServiceContextProvider(String userName, Locale locale) {
    this.userName = userName;
    this.locale = locale;
  }

  public ServiceContext get() {
    return new ServiceContext(userName, locale);
  }
}
