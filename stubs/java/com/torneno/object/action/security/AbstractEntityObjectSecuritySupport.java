// Stand-in for the platform's base of entity object security support, for running this module outside it.
package com.torneno.object.action.security;

import com.torneno.object.AppianObjectEntityService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractEntityObjectSecuritySupport {
  private final SecurityRoleMapTransformer roleMapTransformer;

  /** The entity service is not used: privilege checks are not modelled. */
  protected AbstractEntityObjectSecuritySupport(SecurityRoleMapTransformer roleMapTransformer,
      AppianObjectEntityService<?> entityService) {
    this.roleMapTransformer = roleMapTransformer;
  }

  public abstract Collection<Long> getTypeIds();

  protected abstract SetRoleMapFn<Long> setRoleMapFn();

  public void setRoleMap(Long id, Map<String, Set<String>> roleKeyToUsers) {
    setRoleMapFn().setRoleMap(id, roleMapTransformer.transform(roleKeyToUsers));
  }
}
