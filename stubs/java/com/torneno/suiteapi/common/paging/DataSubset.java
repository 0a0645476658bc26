// Stand-in for the platform's DataSubset, for running this module outside it.
package com.torneno.suiteapi.common.paging;

import javax.xml.namespace.QName;

public final class DataSubset {
  public static final QName QNAME = new QName("http://www.torneno.com/ae/types/2009", "DataSubset");

  private DataSubset() {
  }
}
