// Stand-in for the platform's SortInfo, for running this module outside it.
package com.torneno.suiteapi.common.paging;

import javax.xml.namespace.QName;

public class SortInfo {
  public static final QName QNAME = new QName("http://www.torneno.com/ae/types/2009", "SortInfo");

  private final String field;
  private final boolean ascending;

  public SortInfo(String field, boolean ascending) {
    this.field = field;
    this.ascending = ascending;
  }

  public String getField() {
    return field;
  }

  public boolean isAscending() {
    return ascending;
  }
}
