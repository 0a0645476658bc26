/*
 * Collects, while an expression tree is walked, a map from source text to replacement text that
 * adds translation-variable parameters to references of one translation string. Nodes are examined
 * only when the dynamic-string feature toggle is on, and the variable names come from the string's
 * primary text. For a dynamic call to the string, the call's argument text maps to a parenthesised
 * list pairing each variable with the argument passed for it. For a bare reference, the reference
 * text maps to itself plus a list of empty values. Each child visitor fills its own map, and
 * visitChildResult merges that map into this one; a later duplicate key overwrites an earlier one.
 */
package com.torneno.translationae.visitors;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.core.expr.tree.TreeEvaluable;
import com.torneno.core.expr.tree.visitor.TreeContext;
import com.torneno.core.expr.tree.visitor.TreeVisitor;
import com.torneno.core.localization.LiteralTranslationStringReference;
import com.torneno.core.localization.TranslationDynamicCall;
import com.torneno.core.localization.functions.TranslationVariablesExtractor;
import com.torneno.features.FeatureToggleClient;
import com.torneno.type.cdt.value.TranslationSetDto;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class TranslationParamsToReplaceTreeVisitor implements TreeVisitor<Map<String, String>> {
    private static final String SEPARATOR = ".";

    /**
     * Keys are exact source snippets to find and values are their replacements; this holds both
     * this node's entries and all merged child entries.
     */
    private final HashMap<String, String> translationParamsToReplace = new HashMap<>();

    private final String primaryText;

    private final FeatureToggleClient featureToggleClient;
    private final String translationStringUuid;
    private final Dictionary variableDict;
    private final TranslationSetDto translationSet;
    /**
     * Lazily captures the text between the braces after "translationvariables.", e.g. the keyword
     * "translationvariables.{abc}" yields "abc".
     */
    private final java.util.regex.Pattern formIdPattern = java.util.regex.Pattern.compile("translationvariables\\.\\{(.*?)}");

    public TranslationParamsToReplaceTreeVisitor(FeatureToggleClient featureToggleClient,
                                                 String translationStringUuid,
                                                 String primaryText,
                                                 Dictionary variableDict,
                                                 TranslationSetDto translationSet) {
        this.featureToggleClient = featureToggleClient;
        this.translationStringUuid = translationStringUuid;
        this.primaryText = primaryText;
        this.variableDict = variableDict;
        this.translationSet = translationSet;
    }

    @Override
    public void visitChildResult(Map<String, String> childResult) {
        translationParamsToReplace.putAll(childResult);
    }

    @Override
    public Map<String, String> getResult() {
        return translationParamsToReplace;
    }

    public TreeVisitor<Map<String, String>> createChildVisitor(TreeContext childTreeContext) {
        // Each child starts with an empty map but the same inputs, so its findings reach this
        // visitor only through visitChildResult.
        return new TranslationParamsToReplaceTreeVisitor(this.featureToggleClient, this.translationStringUuid, this.primaryText, this.variableDict, this.translationSet);
    }

    public void visit(Tree tree) {
        if (featureToggleClient.isFeatureEnabled("ae.localization.translation-dynamic-string")) {
            // The set of variable names drives the order and content of every generated parameter
            // list; it is recomputed on each visit.
            Set<String> variables = TranslationVariablesExtractor.extractDynamicVariablesFromString(primaryText);

            if (tree instanceof TranslationDynamicCall) {
                TranslationDynamicCall translationDynamicCall = (TranslationDynamicCall) tree;
                // Dynamic calls that target any other translation string are left out of the map.
                if (translationDynamicCall.getLiteralTranslationStringReference()
                        .getUuid()
                        .equals(translationStringUuid)) {
                    String[] keywords = translationDynamicCall.getArgs().getKeywords();
                    Map<String, String> paramValues = new HashMap<>();
                    // Keywords and body are read in parallel by index, so the i-th keyword names
                    // the variable that the i-th argument fills.
                    for (int i = 0; i < keywords.length; i++) {
                        String uuid = extractVariableUuid(keywords[i]);
                        Tree subTree = translationDynamicCall.getBody()[i];
                        StringBuilder paramValue = new StringBuilder();
                        // The value is the argument's source text, and when the argument is itself
                        // an evaluable node its argument text is appended as well.
                        paramValue.append(translationDynamicCall.getBody()[i].getSource().toString());
                        if (subTree instanceof TreeEvaluable){
                            TreeEvaluable function = (TreeEvaluable) subTree;
                            paramValue.append(function.getArgs());
                        }
                        // A keyword that does not match the translationvariables pattern yields
                        // null and its argument is not recorded.
                        if (uuid != null) {
                            paramValues.put(uuid, removeExtraComma(paramValue.toString()));
                        }
                    }
                    String stringToReplace = translationDynamicCall.getArgs().toString();
                    String translationVariableParams = getTranslationVariableParams(variables, paramValues);
                    // If the list is blank (for example, the primary text has no variables), the
                    // call's argument text maps to "", which removes it.
                    if (StringUtils.isNotBlank(translationVariableParams)) {
                        translationParamsToReplace.put(stringToReplace, "(" + translationVariableParams + ")");
                    } else {
                        translationParamsToReplace.put(stringToReplace, "");
                    }
                }
            } else if (tree instanceof LiteralTranslationStringReference) {
                String translationVariableParams;
                if (((LiteralTranslationStringReference) tree).getUuid().equals(translationStringUuid)) {
                    // An empty map is passed, so every variable gets the placeholder value of a
                    // space followed by two quote characters.
                    translationVariableParams = getTranslationVariableParams(variables, new HashMap<>());
                    if (StringUtils.isNotBlank(translationVariableParams)) {
                        // For example, a reference with source R becomes R followed by the
                        // parameter list in parentheses.
                        translationParamsToReplace.put(tree.getSource().toString(), tree.getSource().toString() + "(" + translationVariableParams + ")");
                    }
                }
            }
        }
    }

    private String extractVariableUuid(String keyword) {
        java.util.regex.Matcher variablesMatcher = formIdPattern.matcher(keyword);
        if (variablesMatcher.find()) {
            return variablesMatcher.group(1);
        }
        return null;
    }

    private String getTranslationVariableParams(Set<String> variables, Map<String, String> paramValues) {
        // Entries are joined with ", " in the set's iteration order; an empty set gives "", which
        // callers treat as blank.
        return variables.stream().map(key -> getTranslationVariableParamByKey(key, paramValues)).collect(Collectors.joining(", "));
    }

    private String getTranslationVariableParamByKey(String key, Map<String, String> paramValues) {
        // The variable's name is looked up in variableDict to get its uuid, and that uuid is also
        // the key into paramValues, where extractVariableUuid stored it.
        String variableUuid = variableDict.getValue(key).toString();
        return "'translation!" + generateVariableNameSpace(variableUuid, translationStringUuid) + key + "':" +
                (paramValues.get(variableUuid) != null ? paramValues.get(variableUuid) : " \"\"");
    }

    /**
     * Builds a dotted path: an optional "{setUuid}escapedSetName." prefix when both set fields are
     * non-null, then "{stringUuid}escapedPrimaryText.translationvariables.{variableUuid}"; when
     * the string uuid is null, only "{variableUuid}" is built.
     */
    private String generateVariableNameSpace(String variableUuid, String translationStringUuid) {
        StringBuilder nameSpace = new StringBuilder();
        if (translationStringUuid != null) {
            if (translationSet.getUuid() != null && translationSet.getName() != null) {
                nameSpace.append(String.format("{%s}%s", translationSet.getUuid(), LiteralObjectReference.escapeName(translationSet.getName())))
                        .append(SEPARATOR);
            }
            nameSpace.append(String.format("{%s}%s", translationStringUuid, LiteralObjectReference.escapeName(primaryText)));
            nameSpace.append(SEPARATOR).append("translationvariables").append(SEPARATOR).append(String.format("{%s}", variableUuid));
        } else {
            nameSpace.append(String.format("{%s}", variableUuid));
        }
        return nameSpace.toString();
    }

    private String removeExtraComma(String strExpression) {
        // Drops a single trailing comma, e.g. "f(a)," becomes "f(a)".
        if (strExpression != null && strExpression.charAt(strExpression.length() - 1) == ',') {
            return strExpression.substring(0, strExpression.length() - 1);
        }
        return strExpression;
    }
}
