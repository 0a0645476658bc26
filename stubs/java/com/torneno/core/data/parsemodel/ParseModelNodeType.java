// Stand-in for the platform's parse model node types, for running this module outside it.
package com.torneno.core.data.parsemodel;

public enum ParseModelNodeType {
  SYSTEM_RULE, FUNCTION, LITERAL, VARIABLE, EXPRESSION
}
