/*
 * Query object type for translation variables on the shared entity object base, with no save
 * support or versioning. The constructor hands the base its entity service, the variable reference
 * class, the properties transformer, the filter key and the variable type id. getTypeIds reports
 * that one id.
 */
package com.torneno.translationae;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.object.AppianObjectEntityService;
import com.torneno.object.query.EntityObjectTypeBaseImpl;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.translation.object.TranslationVariablePropertiesToDictionaryTransformer;
import com.torneno.translation.type.refs.TranslationVariableRefImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

public class TranslationVariableObjectType extends EntityObjectTypeBaseImpl {

  /**
   * This value is also the only valid object type filter key for variables.
   */
  public static final String METRIC_SUBSYSTEM = "translationVariable";
  private static final Set<Long> TYPE_IDS = ImmutableSet.of(CoreTypeLong.TRANSLATION_VARIABLE_DESIGN_OBJECT);
  private static final Set<String> validObjectTypeFilters = ImmutableSet.of(METRIC_SUBSYSTEM);

  /**
   * Takes a general entity service type, and the configuration passes the translation variable
   * service here.
   */
  public TranslationVariableObjectType(
      AppianObjectEntityService appianObjectEntityService,
      TranslationVariablePropertiesToDictionaryTransformer translationVariablePropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService) {
    // Unlike the set and string types, the accepted QName is looked up from the variable type id
    // rather than read from a DTO constants class.
    super(
        appianObjectEntityService,
        ImmutableList.of(TranslationVariableRefImpl.class),
        translationVariablePropertiesToDictionaryTransformer,
        typeService,
        userService,
        validObjectTypeFilters,
        Sets.newHashSet(CoreTypeLong.TRANSLATION_VARIABLE_DESIGN_OBJECT),
        ImmutableSet.of(
            Type.getType(CoreTypeLong.TRANSLATION_VARIABLE_DESIGN_OBJECT).getQName()),
        ObjectQuerySpringConfig.FILTER_VISITOR_COMMON);
  }

  /**
   * Returns the same single id that the constructor passed to the base as a HashSet.
   */
  @Override
  public Collection<Long> getTypeIds() {
    return TYPE_IDS;
  }
}
