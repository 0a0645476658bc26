// Stand-in for the platform's base of record-type values, for running this module outside it.
package com.torneno.type.cdt.value;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import javax.xml.namespace.QName;

abstract class CdtValue {
  private final Record record;

  CdtValue(Value value, QName qName) {
    this.record = (Record) Type.getType(qName).castStorage(value, null);
  }

  Value field(String name) {
    return record.getValue(name);
  }
}
