/*
 * Object type for translation sets that adds save support to the shared entity query base. A DTO
 * is turned into a TranslationSet, created or updated through the set service, and a typed
 * reference to the saved id is returned. Before the write it reads the stored version, so it can
 * tell new sets from updates. It then calls the change logger for new sets and for updates that
 * change the name or default locale.
 */
package com.torneno.translationae;

import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.query.EntityObjectTypeBaseImpl;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.translation.object.TranslationSetPropertiesToDictionaryTransformer;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translationae.object.TranslationSetChangeLogger;
import com.torneno.type.cdt.value.TranslationSetDto;
import com.torneno.type.refs.TranslationSetRefImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public class TranslationSetSaveObjectType extends EntityObjectTypeBaseImpl implements ObjectSaveSupport<TranslationSetDto> {

  /**
   * This value also serves as the single valid object type filter key below.
   */
  public static final String METRIC_SUBSYSTEM = "translationSet";
  /**
   * Protected so that the set security support in this package reports the same type ids.
   */
  protected static final Set<Long> TYPE_IDS = ImmutableSet.of(CoreTypeLong.TRANSLATION_SET_DESIGN_OBJECT);
  private static final Set<String> validObjectTypeFilters = ImmutableSet.of(METRIC_SUBSYSTEM);
  private final TranslationSetService translationSetService;
  /**
   * Typed as a plain Consumer; the constructor stores the TranslationSetChangeLogger bean here.
   */
  private final Consumer<TranslationSet> dependentsChangeLogger;

  public TranslationSetSaveObjectType(
      TranslationSetService translationSetService,
      TranslationSetPropertiesToDictionaryTransformer translationSetPropertiesToDictionaryTransformer,
      TypeService typeService,
      UserService userService,
      TranslationSetChangeLogger translationSetChangeLogger) {
    // The base class gets the set service as its entity service, the reference class, the filter
    // key, and the single type id and DTO QName accepted for queries.
    super(
        translationSetService,
        ImmutableList.of(TranslationSetRefImpl.class),
        translationSetPropertiesToDictionaryTransformer,
        typeService,
        userService,
        validObjectTypeFilters,
        Sets.newHashSet(CoreTypeLong.TRANSLATION_SET_DESIGN_OBJECT),
        ImmutableSet.of(TranslationSetDtoConstants.QNAME),
        ObjectQuerySpringConfig.FILTER_VISITOR_COMMON);
    this.translationSetService = translationSetService;
    this.dependentsChangeLogger = translationSetChangeLogger;
  }

  /**
   * @param translationSetDto The dto to save.
   * @return saved TranslationSet.
   * @throws AppianObjectActionException when save fails
   */
  @Override
  public ObjectSaveResult save(TranslationSetDto translationSetDto) throws AppianObjectActionException {
    // Only the privilege and not-found checked exceptions are wrapped, and the wrapper carries
    // their error code and the DTO's UUID.
    try {
      return saveValueBasedDto(translationSetDto);
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      throw new AppianObjectActionException(e.getErrorCode(), e, translationSetDto.getUuid());
    }
  }

  public ObjectSaveResult saveValueBasedDto(TranslationSetDto translationSetDto) throws InsufficientPrivilegesException,
      ObjectNotFoundException {
    TranslationSet translationSet = new TranslationSet(translationSetDto);
    // The stored copy must be read before createOrUpdate runs; otherwise it would already hold the
    // new name and locale and no change would be seen. A DTO without an id, or with an id the
    // service returns null for, counts as new.
    Optional<TranslationSet> currentTranslationSet = (translationSet.getId() == null) ? Optional.empty() : Optional.ofNullable(
        translationSetService.get(translationSet.getId()));
    // Returns the id of the saved set, which for a new set is known only after this call.
    Long translationSetId = translationSetService.createOrUpdate(translationSet);

    // New sets are re-read by their new id so that the logger receives the stored state.
    if (!currentTranslationSet.isPresent()) {
      dependentsChangeLogger.accept(translationSetService.get(translationSetId));
    } else if (currentTranslationSet.isPresent() && !currentTranslationSet.get().getName().equals(translationSet.getName()) ||
        !currentTranslationSet.get().getDefaultLocale().equals(translationSet.getDefaultLocale())) {
      // Reached when the name or default locale differs; presence is already true in this branch,
      // so the && part adds nothing to the ||. The logger receives the previous stored version,
      // not the saved one. Both stored values must be non-null, since equals is called on them. An
      // update with neither change logs nothing.
      dependentsChangeLogger.accept(currentTranslationSet.get());
    }

    // The result is a translation set design object value built from the saved id narrowed to int.
    return new ObjectSaveResult(Type.TRANSLATION_SET_DESIGN_OBJECT.valueOf(translationSetId.intValue()));
  }

  @Override
  public Collection<Long> getTypeIds() {
    return TYPE_IDS;
  }

  @Override
  public TranslationSetDto objectFromTv(TypedValue tv) {
    // Converts the typed value to a plain value and wraps it in a DTO, the form that save accepts.
    return new TranslationSetDto(API.typedValueToValue(tv));
  }
}
