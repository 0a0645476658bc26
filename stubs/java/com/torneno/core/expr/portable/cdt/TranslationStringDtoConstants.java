// Stand-in for the platform's TranslationStringDto type constants, for running this module outside it.
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

public final class TranslationStringDtoConstants {
  public static final QName QNAME = new QName("urn:com:torneno:types:translation", "TranslationStringDto");

  private TranslationStringDtoConstants() {
  }
}
