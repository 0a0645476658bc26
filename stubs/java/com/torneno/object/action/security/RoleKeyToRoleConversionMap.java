// Stand-in for the platform's role key to role maps, for running this module outside it.
package com.torneno.object.action.security;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class RoleKeyToRoleConversionMap {
  public static final Map<String, String> TRANSLATION_SET_ROLE_KEY_TO_ROLE = ImmutableMap.of(
      "administrators", "translation_set_administrator",
      "editors", "translation_set_editor",
      "viewers", "translation_set_viewer");

  private RoleKeyToRoleConversionMap() {
  }
}
