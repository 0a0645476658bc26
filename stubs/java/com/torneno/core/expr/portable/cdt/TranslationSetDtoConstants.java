// Stand-in for the platform's TranslationSetDto type constants, for running this module outside it.
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

public final class TranslationSetDtoConstants {
  public static final QName QNAME = new QName("urn:com:torneno:types:translation", "TranslationSetDto");

  private TranslationSetDtoConstants() {
  }
}
