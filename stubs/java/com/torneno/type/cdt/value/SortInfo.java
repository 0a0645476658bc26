// Stand-in for the platform's SortInfo record value, for running this module outside it.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class SortInfo extends CdtValue {

  public SortInfo(Value value) {
    super(value, com.torneno.suiteapi.common.paging.SortInfo.QNAME);
  }

  public String getField() {
    return (String) field("field").getValue();
  }

  public boolean isAscending() {
    return Integer.valueOf(1).equals(Type.BOOLEAN.castStorage(field("ascending"), null));
  }
}
