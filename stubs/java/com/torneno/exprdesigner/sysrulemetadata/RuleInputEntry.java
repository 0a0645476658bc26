// Stand-in for the platform's system rule input metadata, for running this module outside it.
package com.torneno.exprdesigner.sysrulemetadata;

public class RuleInputEntry {
  private final boolean supportsTranslation;

  RuleInputEntry(boolean supportsTranslation) {
    this.supportsTranslation = supportsTranslation;
  }

  public boolean doesSupportTranslation() {
    return supportsTranslation;
  }
}
