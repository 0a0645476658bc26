// Stand-in for the platform's TranslationSetDto record value, for running this module outside it.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TranslationSetDto extends CdtValue {

  public TranslationSetDto(Value value) {
    super(value, TranslationSetDtoConstants.QNAME);
  }

  public Long getId() {
    return field("id").longValue();
  }

  public String getUuid() {
    return (String) field("uuid").getValue();
  }

  public String getName() {
    return (String) field("name").getValue();
  }

  public Long getDefaultLocale() {
    return field("defaultLocale").longValue();
  }

  public List<Long> getEnabledLocales() {
    Object[] ids = (Object[]) field("enabledLocales").getValue();
    return ids == null ? List.of() : Arrays.stream(ids).map(id -> Value.of(id).longValue()).collect(Collectors.toList());
  }
}
