// Stand-in for the platform's base of entity-backed object types, for running this module outside it.
package com.torneno.object.query;

import com.torneno.core.data.Dictionary;
import com.torneno.object.AppianObjectEntityService;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class EntityObjectTypeBaseImpl {
  private final AppianObjectEntityService entityService;
  private final PropertiesToDictionaryTransformer transformer;

  /** Only the entity service and the transformer are used: querying objects is not modelled. */
  protected EntityObjectTypeBaseImpl(AppianObjectEntityService entityService, List<? extends Class<?>> refClasses,
      PropertiesToDictionaryTransformer transformer, TypeService typeService, UserService userService,
      Set<String> objectTypeFilters, Set<Long> typeIds, Set<QName> qNames, Object filterVisitor) {
    this.entityService = entityService;
    this.transformer = transformer;
  }

  public abstract Collection<Long> getTypeIds();

  public Dictionary getProperties(Long id) {
    return transformer.transform(entityService.get(id));
  }
}
