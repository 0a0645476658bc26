// Stand-in for the platform's parse model node subtypes, for running this module outside it.
package com.torneno.core.data.parsemodel;

public enum ParseModelNodeSubtype {
  FUNCTION, SYSTEM_RULE
}
