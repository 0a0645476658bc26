// Stand-in for the platform's base of versioned entity-backed object types, for running this module outside it.
package com.torneno.object.query;

import com.torneno.object.AppianObjectEntityService;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

@SuppressWarnings("rawtypes")
public abstract class VersionedEntityObjectType extends EntityObjectTypeBaseImpl {

  protected VersionedEntityObjectType(AppianObjectEntityService entityService, List<? extends Class<?>> refClasses,
      PropertiesToDictionaryTransformer transformer, TypeService typeService, UserService userService,
      Set<String> objectTypeFilters, Set<Long> typeIds, Set<QName> qNames, Object filterVisitor) {
    super(entityService, refClasses, transformer, typeService, userService, objectTypeFilters, typeIds, qNames,
        filterVisitor);
  }
}
