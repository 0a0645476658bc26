// Stand-in for the platform's impact-analysis object types, for running this module outside it.
package com.torneno.ix.analysis.index;

public enum IaType {
  TRANSLATION_SET_DESIGN_OBJECT,
  TRANSLATION_STRING_DESIGN_OBJECT,
  TRANSLATION_VARIABLE_DESIGN_OBJECT
}
