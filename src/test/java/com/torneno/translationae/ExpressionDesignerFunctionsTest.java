/*
 * Checks the translation sys functions by evaluating them through TranslationAeTestHost.eval and
 * comparing flattened results. A static Spring context is started once for all tests. The helpers
 * userStrings, paramsToReplace and names turn returned dictionaries and variants into plain
 * strings, lists and maps that compare directly. The reference constants use the same set uuid,
 * set name, string uuid and variable uuid that paramsToReplace passes in, so expected outputs can
 * be spelled out literally. withToggleOff switches a feature off for a single check and always
 * switches it back on afterwards.
 */
package com.torneno.translationae;

import static com.torneno.translationae.TranslationAeTestHost.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.TranslationSetDtoConstants;
import com.torneno.core.expr.portable.cdt.TranslationStringDtoConstants;
import com.torneno.exprdesigner.ParseModelUtils;
import com.torneno.features.FeatureToggleClient;
import com.torneno.translation.persistence.TranslationSet;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ExpressionDesignerFunctionsTest {
  /**
   * Feature key that getParamsToReplace depends on: while it is off, the function returns an empty
   * map.
   */
  private static final String DYNAMIC = "ae.localization.translation-dynamic-string";
  /**
   * Feature key that constructTranslationUserStringWithMerge depends on: while it is off, the
   * function returns its first argument unchanged.
   */
  private static final String DUPLICATES = "ae.localization.translation-duplicate-strings";
  /**
   * A string reference made from set uuid "setUuid", set name "Labels", string uuid "strUuid" and
   * the escaped text "Hello \{name\}", matching the arguments that paramsToReplace passes.
   */
  private static final String REF = "translation!{setUuid}Labels.{strUuid}Hello\\ \\{name\\}";
  /**
   * A quoted reference to the variable "name" with uuid "varUuid", matching the variables
   * dictionary that paramsToReplace builds.
   */
  private static final String VAR = "'" + REF + ".translationvariables.{varUuid}name'";
  private static AnnotationConfigApplicationContext context;

  @BeforeAll
  static void startContext() {
    context = TranslationAeTestHost.start();
  }

  @AfterAll
  static void stopContext() {
    TranslationAeTestHost.stop(context);
  }

  @Test
  void getEndUserStringFromExpressionReturnsTheTranslatableTexts() throws Exception {
    // Offsets count from the start of each argument's text, so the range ends at the argument's
    // length. For example, "Hello " & ri!name is 8 + 3 + 7 = 18 characters, and concat("Hi ",
    // ri!name) is 22. The value argument ri!v yields no entry.
    String expression = "a!textField(label: \"Name\", instructions: \"Hello \" & ri!name, "
        + "placeholder: concat(\"Hi \", ri!name), value: ri!v)";
    assertEquals(List.of("label|Name|LITERAL|0-6|label|{}|null",
        "instructions|Hello {name}|EXPRESSION|0-18|instructions|{\"name\":\"name\"}|null",
        "placeholder|Hi {name}|EXPRESSION|0-22|placeholder|{\"name\":\"name\"}|null"),
        userStrings(eval("getEndUserStringFromExpression", text(expression))));
  }

  @Test
  void getEndUserStringFromExpressionReturnsTheTranslatableArgumentsOfAFunction() throws Exception {
    // Only the branch texts are reported, not the condition "x". Inside if("x", "Yes", "No"),
    // "Yes" spans 8-13 (3 + 3 + 2, then 5 quoted characters) and "No" spans 15-19.
    assertEquals(List.of("label|Yes|EXPRESSION|8-13|label|{}|null", "label|No|EXPRESSION|15-19|label|{}|null"),
        userStrings(eval("getEndUserStringFromExpression", text("a!textField(label: if(\"x\", \"Yes\", \"No\"))"))));
  }

  @Test
  void getEndUserStringFromExpressionReadsListsOperatorsAndLocalVariables() throws Exception {
    String local = "a!localVariables(local!total: ri!price * ri!qty + 1.5, a!textField(label: if(local!total >= 100, "
        + "\"Large order\", \"Order\"), instructions: \"Total: \" & local!total, value: -local!total))";
    // Strings inside a!localVariables carry the path "; label" and not "label". Inside the label's
    // if(...), "Large order" starts at 23 (3 + 11 + 4 + 3 + 2) and ends at 36. A local variable
    // becomes the {total} placeholder, and the numeric definition and -local!total yield nothing.
    assertEquals(List.of("label|Large order|EXPRESSION|23-36|; label|{}|null", "label|Order|EXPRESSION|38-45|; label|{}|null",
        "instructions|Total: {total}|EXPRESSION|0-23|; instructions|{\"total\":\"total\"}|null"),
        userStrings(eval("getEndUserStringFromExpression", text(local))));
    String dropdown = "a!dropdownField(label: \"Color\", choiceLabels: {\"Red\", \"Green\"}, choiceValues: {1, 2}, "
        + "value: ri!color, saveInto: a!save(ri!color, save!value))";
    // Each list item is located within the braces: "Red" spans 1-6 and "Green" spans 8-15. The
    // numeric choiceValues and the saveInto yield no entries.
    assertEquals(List.of("label|Color|LITERAL|0-7|label|{}|null", "choiceLabels|Red|EXPRESSION|1-6|choiceLabels|{}|null",
        "choiceLabels|Green|EXPRESSION|8-15|choiceLabels|{}|null"), userStrings(eval("getEndUserStringFromExpression", text(dropdown))));
  }

  @Test
  void getEndUserStringFromExpressionMarksDuplicatesAndCountsTheSetsStrings() throws Exception {
    TranslationSet set = TranslationAeTestHost.createSet(context, "Duplicates");
    TranslationAeTestHost.createString(context, set, "Name");
    TranslationAeTestHost.createString(context, set, "Name");
    // The second argument, a null, means no parse model is given; the third is the set id used to
    // count stored strings with the same text.
    Dictionary[] strings = (Dictionary[]) eval("getEndUserStringFromExpression",
        text("a!textField(\n  label: \"Name\",\n  placeholder: \"Name\",\n  instructions: \"Other\"\n)"),
        Type.NULL.nullValue(), Type.INTEGER.valueOf(set.getId().intValue())).getValue();
    assertEquals(List.of("Name|true|2|2", "Name|true|2|3", "Other|null|0|4"), Arrays.stream(strings)
        .map(s -> s.get("value") + "|" + s.get("duplicateWithinExpression") + "|" + s.get("duplicateInstanceOfTranslationStrings")
            + "|" + s.get("lineNo")).collect(Collectors.toList()));

    Dictionary[] withoutSet = (Dictionary[]) eval("getEndUserStringFromExpression", text("a!textField(label: \"Name\")")).getValue();
    // Without a set id, the count is empty rather than 0.
    assertEquals("", withoutSet[0].get("duplicateInstanceOfTranslationStrings").toString());
  }

  @Test
  void getEndUserStringFromExpressionReadsTheParseModelValue() throws Exception {
    Value<?> parseModel = ParseModelUtils.toValue(ParseModelUtils.getParseModelFromExpression("a!textField(label: \"Parsed\")", false));
    // The parse model wins over the expression text, so "Parsed" is returned and "Ignored" is not,
    // with two arguments as well as with a null third argument.
    assertEquals(List.of("label|Parsed|LITERAL|0-8|label|{}|null"),
        userStrings(eval("getEndUserStringFromExpression", text("a!textField(label: \"Ignored\")"), parseModel)));
    assertEquals(List.of("label|Parsed|LITERAL|0-8|label|{}|null"), userStrings(eval("getEndUserStringFromExpression",
        text("a!textField(label: \"Ignored\")"), parseModel, Type.INTEGER.nullValue())));
  }

  @Test
  void getParamsToReplaceAddsTheVariablesToAReference() throws Exception {
    // Keys are the references found and values are their replacements: the reference becomes a
    // call that passes "" for each of its variables, both directly and inside a list.
    assertEquals(Map.of(REF, REF + "(" + VAR + ": \"\")"), paramsToReplace("a!textField(label: " + REF + ")"));
    assertEquals(Map.of(REF, REF + "(" + VAR + ": \"\")"), paramsToReplace("a!dropdownField(choiceLabels: {\"Red\", " + REF + "})"));
  }

  @Test
  void getParamsToReplaceMapsTheArgumentsOfADynamicCall() throws Exception {
    // For a reference that is already called, only its argument part is mapped, and the space
    // after the colon is removed. Nested calls such as upper(ri!n) are kept whole.
    assertEquals(Map.of("(" + VAR + ": \"Bob\")", "(" + VAR + ":\"Bob\")"), paramsToReplace(REF + "(" + VAR + ": \"Bob\")"));
    assertEquals(Map.of("(" + VAR + ": upper(ri!n))", "(" + VAR + ":upper(ri!n))"), paramsToReplace(REF + "(" + VAR + ": upper(ri!n))"));
  }

  @Test
  void getParamsToReplaceIsEmptyForUnparsableExpressionsAndWithTheToggleOff() throws Exception {
    // Unclosed parentheses and an unclosed quote both produce an empty map rather than an
    // exception.
    assertEquals(Map.of(), paramsToReplace("a!textField(label: " + REF));
    assertEquals(Map.of(), paramsToReplace("\"Hello"));
    withToggleOff(DYNAMIC, () -> assertEquals(Map.of(), paramsToReplace(REF)));
  }

  @Test
  void isTranslationVariableIdFormIsTrueForAVariableReference() throws Exception {
    assertEquals("true", eval("isTranslationVariableIdForm", text(REF + ".translationvariables.{varUuid}name")).toString());
  }

  @Test
  void isTranslationVariableIdFormIsFalseForOtherAndUnparsableTexts() throws Exception {
    // A rule input, a string reference without a variable part, and text that does not parse all
    // return "false"; the last label names the failing case.
    for (String expression : new String[] {"ri!x", REF, "\"Hello", "if("}) {
      assertEquals("false", eval("isTranslationVariableIdForm", text(expression)).toString(), expression);
    }
  }

  @Test
  void constructTranslationUserStringWithMergeMergesOneString() throws Exception {
    // The arguments are mergeAll 0, individualIndex 1 and individualMerge 1. The two "Name"
    // entries collapse into one that takes the first updated item N1', while X keeps its updated
    // item.
    assertEquals(List.of("N1'", "X'"), names(merge(list(item("N1", "Name"), item("N2", "Name"), item("X", "X")),
        list(item("N1'", "Name"), item("N2'", "Name"), item("X'", "X")), 0, 1, 1)));
  }

  @Test
  void constructTranslationUserStringWithMergeUnmergesOneString() throws Exception {
    // With individualMerge 0, the merged "Name" entry is split again: the updated Nm stays, and
    // the original N2 comes back after it.
    assertEquals(List.of("Nm", "N2", "X'"), names(merge(list(item("N1", "Name"), item("N2", "Name"), item("X", "X")),
        list(item("Nm", "Name"), item("X'", "X")), 0, 1, 0)));
  }

  @Test
  void constructTranslationUserStringWithMergeMergesAndUnmergesAll() throws Exception {
    Value<Variant[]> groups = list(group(item("A", "A", "u1")), group(item("B", "B", "u2")));
    // With mergeAll 1, the updated items sharing the value "A" reduce to the first one, so A2 is
    // dropped.
    assertEquals(List.of("A", "B"), names(merge(groups, list(item("A", "A"), item("B", "B"), item("A2", "A")), 1, 0, 0)));
    // With all flags 0, A' (same uuid u1 as the original group's item) comes back as a single
    // entry. B', whose uuid u3 matches nothing in the original, is answered with the original
    // group [B].
    assertEquals(List.of("A'", "[B]"), names(merge(groups, list(item("A'", "A", "u1"), item("B'", "B", "u3")), 0, 0, 0)));
    // An updated group keeps its group form, so [A'] is returned as a group even though the
    // original A was a single item.
    assertEquals(List.of("[A']", "[B]"), names(merge(list(item("A", "A", "u1"), group(item("B", "B", "u2"))),
        list(group(item("A'", "A", "u1")), item("B'", "B", "u3")), 0, 0, 0)));
  }

  @Test
  void constructTranslationUserStringWithMergeReturnsTheOriginalWithTheToggleOffOrANullList() throws Exception {
    Value<Variant[]> original = list(item("N1", "Name"), item("N2", "Name"));
    // assertSame shows that the very same original Value object comes back while the toggle is
    // off.
    withToggleOff(DUPLICATES, () -> assertSame(original, merge(original, list(item("N1'", "Name")), 0, 1, 1)));
    // A null updated list also returns the original object, even with mergeAll set to 1.
    assertSame(original, merge(original, Type.LIST_OF_VARIANT.nullValue(), 1, 0, 0));
  }

  @Test
  void wrongNumbersOfArgumentsAreScriptExceptions() {
    Value<?> one = text("1");
    // The accepted arities follow from the other tests: one to three arguments for
    // getEndUserStringFromExpression, five for getParamsToReplace, one for
    // isTranslationVariableIdForm and five for constructTranslationUserStringWithMerge.
    assertThrows(ScriptException.class, () -> eval("getEndUserStringFromExpression"));
    assertThrows(ScriptException.class, () -> eval("getEndUserStringFromExpression", one, one, one, one));
    assertThrows(ScriptException.class, () -> eval("getParamsToReplace", one, one, one, one));
    assertThrows(ScriptException.class, () -> eval("isTranslationVariableIdForm", one, one));
    assertThrows(ScriptException.class, () -> eval("constructTranslationUserStringWithMerge", one, one, one, one));
  }

  private static Value<String> text(String text) {
    return Type.STRING.valueOf(text);
  }

  /** elementName|value|sourceType|startChar-endChar|path|translationStringVariables|duplicateWithinExpression */
  private static List<String> userStrings(Value<?> result) {
    // String.valueOf prints a null duplicate flag as "null", and the variables are rendered as
    // JSON, for example {"name":"name"}.
    return Arrays.stream((Dictionary[]) result.getValue()).map(s -> String.join("|", s.get("elementName").toString(),
        s.get("value").toString(), s.get("sourceType").toString(), s.get("startChar") + "-" + s.get("endChar"),
        s.get("path").toString(), s.get("translationStringVariables").toJson(), String.valueOf(s.get("duplicateWithinExpression"))))
        .collect(Collectors.toList());
  }

  private static Map<?, ?> paramsToReplace(String expression) throws ScriptException {
    Type<Record> setType = Type.getType(TranslationSetDtoConstants.QNAME);
    // Field order is id, uuid, name, default locale and an empty list, the same order that
    // TranslationAeTestHost.setDto uses.
    Value<?> set = setType.valueOf(new Record(setType, new Object[] {1L, "setUuid", "Labels", 1L, new Object[0]}));
    Value<?> variables = Type.DICTIONARY.valueOf(new Dictionary(new String[] {"name"}, new Value[] {text("varUuid")}));
    // Arguments are the expression, the string uuid, the string's text with its placeholder, the
    // variables by name, and the set.
    Dictionary result = (Dictionary) eval("getParamsToReplace", text(expression), text("strUuid"), text("Hello {name}"), variables, set)
        .getValue();
    // Keys are used as they stand, and each value is flattened to its string form.
    return Arrays.stream(result.getKeys()).collect(Collectors.toMap(key -> key, key -> result.get(key).toString()));
  }

  /**
   * Unlike Runnable, run may throw checked exceptions, so a check that throws ScriptException can
   * be passed as a lambda.
   */
  private interface Check {
    void run() throws Exception;
  }

  private static void withToggleOff(String key, Check check) throws Exception {
    FeatureToggleClient toggles = context.getBean(FeatureToggleClient.class);
    // The context and its toggle client are shared by every test, so a disabled feature would leak
    // into later tests without the finally block below.
    toggles.setFeatureEnabled(key, false);
    try {
      check.run();
    } finally {
      // Always switched back on, not restored to its earlier value, so these tests expect both
      // features to start out enabled.
      toggles.setFeatureEnabled(key, true);
    }
  }

  private static Value<?> merge(Value<?> original, Value<?> updated, int mergeAll, int individualIndex, int individualMerge)
      throws ScriptException {
    // mergeAll and individualMerge are given as 0 or 1 and passed as booleans.
    return eval("constructTranslationUserStringWithMerge", original, updated, Type.BOOLEAN.valueOf(mergeAll),
        Type.INTEGER.valueOf(individualIndex), Type.BOOLEAN.valueOf(individualMerge));
  }

  /** A translation user string named name (a marker for the assertions), not duplicated within the expression. */
  private static ImmutableDictionary item(String name, String value, String... uuid) {
    Type<Record> stringType = Type.getType(TranslationStringDtoConstants.QNAME);
    // Without a uuid argument, the name doubles as the string uuid, so items with distinct names
    // also have distinct uuids. Passing a uuid lets the merge tests tie items together.
    Record translationString = new Record(stringType, new Object[] {1L, uuid.length > 0 ? uuid[0] : name, "", ""});
    return new ImmutableDictionary(new String[] {"name", "value", "duplicateWithinExpression", "translationString"},
        new Value[] {text(name), text(value), Type.BOOLEAN.valueOf(0), stringType.valueOf(translationString)});
  }

  private static Variant group(ImmutableDictionary... items) {
    // A group is a variant holding a list of dictionaries, and names prints it in brackets.
    return new Variant(Type.LIST_OF_DICTIONARY.valueOf(items));
  }

  private static Value<Variant[]> list(Object... items) {
    // Variants (groups) are kept as they are and dictionaries are wrapped; any other argument
    // fails the cast.
    return Type.LIST_OF_VARIANT.valueOf(Arrays.stream(items)
        .map(item -> item instanceof Variant ? (Variant) item : new Variant(Type.DICTIONARY.valueOf((Dictionary) item)))
        .toArray(Variant[]::new));
  }

  private static List<String> names(Value<?> result) {
    // A group flattens to its names joined as "[a,b]", and a single dictionary flattens to its
    // name.
    return Arrays.stream((Variant[]) result.getValue()).map(variant -> variant.getValue() instanceof Dictionary[]
        ? Arrays.stream((Dictionary[]) variant.getValue()).map(d -> d.get("name").toString()).collect(Collectors.joining(",", "[", "]"))
        : ((Dictionary) variant.getValue()).get("name").toString()).collect(Collectors.toList());
  }
}
