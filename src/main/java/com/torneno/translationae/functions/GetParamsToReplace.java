package com.torneno.translationae.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.LexException;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.features.FeatureToggleClient;
import com.torneno.translationae.visitors.TranslationParamsToReplaceTreeVisitor;
import com.torneno.type.cdt.value.TranslationSetDto;

import java.util.HashMap;
import java.util.Map;

/**
 * Backs the getParamsToReplace function. It returns a map from parameter to replacement value,
 * found by walking the expression's parse tree.
 */
public class GetParamsToReplace extends Function {

    private static final long serialVersionUID = 1L;

    public static final String FN_NAME = "getParamsToReplace";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final String[] KEYWORDS = {"expression", "translationStringUuid", "primaryText", "variableDict", "translationSet"};

    private final transient FeatureToggleClient featureToggleClient;

    public GetParamsToReplace(FeatureToggleClient featureToggleClient) {
        setKeywords(KEYWORDS);
        this.featureToggleClient = featureToggleClient;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // All five arguments are required.
        check(value, 5, 5);
        // With this toggle off the inputs are not read, and an empty map is always returned.
        if (featureToggleClient.isFeatureEnabled("ae.localization.translation-dynamic-string")) {
            String expression = value[0].toString();
            String translationStringUuid = value[1].getValue().toString();
            String primaryText = value[2].toString();
            Dictionary variableDict = (Dictionary) Type.DICTIONARY.castStorage(value[3], context.getSession());
            TranslationSetDto translationSet = (TranslationSetDto) value[4].cast(context.getSession(), TranslationSetDto.class);

            Map<String, String> paramsToReplace = getParamsToReplaceUsingTreeVisitor(
                expression, translationStringUuid, primaryText, variableDict, translationSet
            );

            // Keys and values are paired by position. This relies on keySet() and values() of the
            // same unmodified map iterating in matching order.
            Value[] values = paramsToReplace.values().stream()
                .map(Type.STRING::valueOf)
                .toArray(Value[]::new);
            return Type.MAP.valueOf(new ImmutableDictionary(paramsToReplace.keySet().toArray(new String[0]), values));
        }
        return Type.MAP.valueOf(ImmutableDictionary.empty());
    }

    /**
     * Gets a Map of parameters and their values that need to be replaced in a given primary text,
     * collected by parsing the expression. Returns an empty map if the expression cannot be parsed.
     *
     * @param expression expression parsed
     * @param translationStringUuid uuid of the translation string
     * @param primaryText primary text of the translation string
     * @param variableDict dictionary of the variables and their values
     * @param translationSet translation set
     * @return map of the params to replace and their values
     */
    public Map<String, String> getParamsToReplaceUsingTreeVisitor(String expression, String translationStringUuid, String primaryText, Dictionary variableDict, TranslationSetDto translationSet) {
        try {
            // Only lexing and script errors are turned into an empty map. Any other exception
            // propagates to the caller.
            Tree parseTree = ParseFactory.createForDesignTime(expression).getParseTree();
            TranslationParamsToReplaceTreeVisitor translationParamsToReplaceTreeVisitor = new TranslationParamsToReplaceTreeVisitor(
                    featureToggleClient, translationStringUuid, primaryText, variableDict, translationSet
            );
            parseTree.accept(translationParamsToReplaceTreeVisitor);
            return translationParamsToReplaceTreeVisitor.getResult();
        } catch (LexException | ScriptException e) {
            return new HashMap<>();
        }
    }
}
