/*
 * Query object type for translation strings, built on the versioned entity object type. It passes
 * the string service, its reference class, its properties transformer, and the translation string
 * type id and DTO QName to the base constructor, and reports that one type id. It adds no
 * behaviour of its own.
 */
package com.torneno.translationae;

import com.torneno.core.expr.portable.cdt.TranslationStringDtoConstants;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.object.query.VersionedEntityObjectType;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.translation.object.TranslationStringPropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.type.refs.TranslationStringRefImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

public class TranslationStringEntityObjectType extends VersionedEntityObjectType {

  /**
   * This value is also the only valid object type filter key for this type.
   */
  public static final String METRIC_SUBSYSTEM = "translationString";
  private static final Set<Long> TYPE_IDS = ImmutableSet.of(CoreTypeLong.TRANSLATION_STRING_DESIGN_OBJECT);
  private static final Set<String> validObjectTypeFilters = ImmutableSet.of(METRIC_SUBSYSTEM);

  public TranslationStringEntityObjectType(
      TranslationStringService translationStringService,
      TranslationStringPropertiesToDictionaryTransformer translationStringPropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService) {
    // The type id is given twice: as a mutable HashSet to the base class and as the immutable
    // TYPE_IDS returned by getTypeIds, so both must be kept in step.
    super(
        translationStringService,
        ImmutableList.of(TranslationStringRefImpl.class),
        translationStringPropertiesToDictionaryTransformer,
        typeService,
        userService,
        validObjectTypeFilters,
        Sets.newHashSet(CoreTypeLong.TRANSLATION_STRING_DESIGN_OBJECT),
        ImmutableSet.of(TranslationStringDtoConstants.QNAME),
        ObjectQuerySpringConfig.FILTER_VISITOR_COMMON);
  }

  @Override
  public Collection<Long> getTypeIds() {
    return TYPE_IDS;
  }
}
