// Stand-in for the platform's PagingInfo, for running this module outside it.
package com.torneno.suiteapi.common.paging;

import java.util.List;

import javax.xml.namespace.QName;

public class PagingInfo {
  public static final QName QNAME = new QName("http://www.torneno.com/ae/types/2009", "PagingInfo");

  private final int startIndex;
  private final int batchSize;
  private final List<SortInfo> sort;

  public PagingInfo(int startIndex, int batchSize, List<SortInfo> sort) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    this.sort = sort;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public List<SortInfo> getSort() {
    return sort;
  }
}
