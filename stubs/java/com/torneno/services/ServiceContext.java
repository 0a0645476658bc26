// Stand-in for the platform's service context (the signed-in user), for running this module outside it.
package com.torneno.services;

import java.util.Locale;

public class ServiceContext {
  private final Identity identity;
  private final Locale locale;

  public ServiceContext(String userName, Locale locale) {
    this.identity = new Identity(userName);
    this.locale = locale;
  }

  public Identity getIdentity() {
    return identity;
  }

  public Locale getLocale() {
    return locale;
  }

  public static class Identity {
    private final String userName;

    Identity(String userName) {
      this.userName = userName;
    }

    public String getIdentity() {
      return userName;
    }
  }
}
