/*
 * Starts the translation module's Spring test host once for the class and uses beans from it to
 * check several behaviours: how saving a translation set logs dependent changes, how a save fails
 * for an unknown id, how role keys are mapped, how objects are looked up by id, and how a changed
 * string is logged. Every test shares the one context and its DependentsChangeLogger, whose logged
 * list keeps growing across tests. For that reason the checks look only at entries added after a
 * recorded size, or at the last entry. The save helper builds a translation-set DTO typed value
 * and passes it through objectFromTv before save, which is the path each save-based test takes.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.ENGLISH;
import static com.torneno.translationae.TranslationAeTestHost.FRENCH;
import static com.torneno.translationae.TranslationAeTestHost.createSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.ix.DependentsChangeLogger;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.translation.object.TranslationStringChangeLogger;
import com.torneno.translation.persistence.TranslatedText;
import com.torneno.translation.persistence.TranslationSet;
import com.torneno.translation.persistence.TranslationSetService;
import com.torneno.translation.persistence.TranslationString;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translation.persistence.TranslationStringVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class TranslationSetObjectTypesTest {
  private static AnnotationConfigApplicationContext context;
  private static TranslationSetSaveObjectType translationSetSaveObjectType;
  private static DependentsChangeLogger dependentsChangeLogger;

  @BeforeAll
  static void start() {
    context = TranslationAeTestHost.start();
    translationSetSaveObjectType = context.getBean(TranslationSetSaveObjectType.class);
    dependentsChangeLogger = context.getBean(DependentsChangeLogger.class);
  }

  @AfterAll
  static void stop() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void savingASetLogsItsDependentsWhenItIsNewOrItsNameOrLocaleChanges() throws Exception {
    // The list is read once and checked again after each save, so the test depends on it showing
    // later logging rather than being a snapshot.
    List<TypedUuid> logged = dependentsChangeLogger.getLoggedChanges();
    TypedUuid setUuid = new TypedUuid(IaType.TRANSLATION_SET_DESIGN_OBJECT, "set-saved");
    // Other tests in the shared context log into the same list, so only entries past this size
    // belong to this test.
    int before = logged.size();

    // A null id creates a set. The helper always sends the uuid set-saved, so the one new entry is
    // that set's TypedUuid.
    ObjectSaveResult created = save(null, "Labels", ENGLISH);
    assertEquals(Type.TRANSLATION_SET_DESIGN_OBJECT, created.getValue().getType());
    Long id = created.getValue().longValue();
    assertEquals(List.of(setUuid), logged.subList(before, logged.size()));

    // Saving again with the same name and locale logs nothing, and the size stays at before + 1.
    save(id, "Labels", ENGLISH);
    assertEquals(before + 1, logged.size());

    // A name change and then a locale change each log one more entry, which gives three entries
    // for this set in all.
    save(id, "Buttons", ENGLISH);
    save(id, "Buttons", FRENCH);
    assertEquals(List.of(setUuid, setUuid, setUuid), logged.subList(before, logged.size()));
    // Reading the set back shows the last save, so both the name and the default locale hold the
    // latest values.
    TranslationSet saved = context.getBean(TranslationSetService.class).get(id);
    assertEquals("Buttons", saved.getName());
    assertEquals(FRENCH, saved.getDefaultLocale().getId());
  }

  @Test
  void savingASetThatDoesNotExistFailsWithNotFound() {
    // No set has id 999 here, so save throws instead of creating one, and the error carries the
    // uuid the helper put in the DTO.
    AppianObjectActionException error = assertThrows(AppianObjectActionException.class, () -> save(999L, "Labels", ENGLISH));

    assertEquals(ErrorCode.OBJECT_NOT_FOUND, error.getErrorCode());
    assertEquals("set-saved", error.getObjectUuid());
  }

  @Test
  void roleMapOfASetIsSetFromRoleKeys() throws Exception {
    TranslationSetSecuritySupport securitySupport = context.getBean(TranslationSetSecuritySupport.class);
    TranslationSet set = createSet(context, "Secured");

    // The keys passed in are role keys, and the stored map holds the same user sets under
    // translation_set_administrator and translation_set_viewer.
    securitySupport.setRoleMap(set.getId(), Map.of("administrators", Set.of("admin"), "viewers", Set.of("bob")));

    assertEquals(Map.of("translation_set_administrator", Set.of("admin"), "translation_set_viewer", Set.of("bob")),
        context.getBean(TranslationSetService.class).getRoleMap(set.getId()));
    // Exactly one type id is reported: the translation set design object.
    assertEquals(List.of(CoreTypeLong.TRANSLATION_SET_DESIGN_OBJECT), new ArrayList<>(securitySupport.getTypeIds()));
  }

  @Test
  void objectTypesLookTheirObjectsUpById() throws Exception {
    TranslationSet set = createSet(context, "Greetings");
    // The string is built in memory with a primary text in the set's default locale and one
    // variable, then saved through the import path.
    TranslationString string = new TranslationString(null, set, "A greeting", "");
    string.getTranslatedTexts().add(new TranslatedText(set.getDefaultLocale(), "Hello {name}"));
    TranslationStringVariable variable = new TranslationStringVariable();
    variable.setName("name");
    string.getTranslationStringVariables().add(variable);
    // Later lookups use string.getId() and variable.getId() from these same instances, so this
    // call must give the objects passed in their ids.
    context.getBean(TranslationStringService.class)
        .createOrUpdateTranslationStringsForImport(set, new ArrayList<>(), List.of(string), List.of());

    // Each object type's getProperties takes an id and returns a map keyed by property name; the
    // keys checked here are uuid, primaryText and name.
    assertEquals(set.getUuid(), translationSetSaveObjectType.getProperties(set.getId()).get("uuid").toString());
    assertEquals("Hello {name}", context.getBean(TranslationStringEntityObjectType.class)
        .getProperties(string.getId()).get("primaryText").toString());
    assertEquals("name", context.getBean(TranslationVariableObjectType.class)
        .getProperties(variable.getId()).get("name").toString());
  }

  @Test
  void changedStringLogsItsDependents() throws Exception {
    TranslationString string = TranslationAeTestHost.createString(context, createSet(context, "Changed"), "Submit");

    // Calling the logger directly, without any save, is enough to log the string as changed.
    context.getBean(TranslationStringChangeLogger.class).accept(string);

    List<TypedUuid> logged = dependentsChangeLogger.getLoggedChanges();
    // The last entry is checked because earlier tests have already added to the shared list.
    assertEquals(new TypedUuid(IaType.TRANSLATION_STRING_DESIGN_OBJECT, string.getUuid()), logged.get(logged.size() - 1));
  }

  private static ObjectSaveResult save(Long id, String name, Long defaultLocale) throws AppianObjectActionException {
    // Fields go in DTO order: id, uuid, name, default locale id and an empty array. A null id
    // creates a new set, as the first test shows.
    TypedValue typedValue = new TypedValue(Type.getType(TranslationSetDtoConstants.QNAME).getTypeId(),
        new Object[] {id, "set-saved", name, defaultLocale, new Object[0]});
    // objectFromTv turns the typed value into the object that save takes. The result holds the
    // saved set's id as a value of the translation set design object type.
    return translationSetSaveObjectType.save(translationSetSaveObjectType.objectFromTv(typedValue));
  }
}
