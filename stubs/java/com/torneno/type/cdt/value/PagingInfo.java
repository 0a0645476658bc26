// Stand-in for the platform's PagingInfo record value, for running this module outside it.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PagingInfo extends CdtValue {

  public PagingInfo(Value value) {
    super(value, com.torneno.suiteapi.common.paging.PagingInfo.QNAME);
  }

  public int getStartIndex() {
    return field("startIndex").intValue();
  }

  public int getBatchSize() {
    return field("batchSize").intValue();
  }

  public List<SortInfo> getSort() {
    Object sort = field("sort").getValue();
    Object[] items = sort == null ? new Object[0] : sort instanceof Object[] ? (Object[]) sort : new Object[] {sort};
    return Arrays.stream(items).map(item -> new SortInfo(Value.of(item))).collect(Collectors.toList());
  }
}
