/*
 * Security support for translation sets: it reports the same type ids as the set object type and
 * sends role map writes to the set service's setRoleMapAndClearCache method.
 */
package com.torneno.translationae;

import com.torneno.object.action.security.AbstractEntityObjectSecuritySupport;
import com.torneno.object.action.security.SecurityRoleMapTransformer;
import com.torneno.object.action.security.SetRoleMapFn;
import com.torneno.translation.persistence.TranslationSetService;

import java.util.Collection;

public class TranslationSetSecuritySupport extends AbstractEntityObjectSecuritySupport {

  private final TranslationSetService translationSetService;

  public TranslationSetSecuritySupport(SecurityRoleMapTransformer roleMapTransformer, TranslationSetService translationSetService) {
    super(roleMapTransformer, translationSetService);
    this.translationSetService = translationSetService;
  }

  @Override
  public Collection<Long> getTypeIds() {
    // Reads the protected constant from the save type, so changing that set changes both classes.
    return TranslationSetSaveObjectType.TYPE_IDS;
  }

  @Override
  protected SetRoleMapFn<Long> setRoleMapFn() {
    // The service method is passed by reference as the role map setter used by the base class.
    return translationSetService::setRoleMapAndClearCache;
  }
}
