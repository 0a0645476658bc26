// Stand-in for the platform's role map transformer, for running this module outside it.
package com.torneno.object.action.security;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurityRoleMapTransformer {
  private final Map<String, String> roleKeyToRole;

  /** The type ids are not used: every role key of the map applies to them all. */
  public SecurityRoleMapTransformer(Map<String, String> roleKeyToRole, Long[] typeIds) {
    this.roleKeyToRole = roleKeyToRole;
  }

  /** Role key to user names, to role name to user names. */
  public Map<String, Set<String>> transform(Map<String, Set<String>> roleKeyToUsers) {
    Map<String, Set<String>> roleToUsers = new HashMap<>();
    roleKeyToUsers.forEach((roleKey, users) -> {
      String role = roleKeyToRole.get(roleKey);
      if (role == null) {
        throw new IllegalArgumentException("Unknown role key: " + roleKey);
      }
      roleToUsers.computeIfAbsent(role, r -> new HashSet<>()).addAll(users);
    });
    return roleToUsers;
  }
}
