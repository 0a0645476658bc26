/*
 * Collects the user-entered strings in an expression that sit under system rule inputs marked as
 * supporting translation, and returns one dictionary per string. eval takes a parse model from the
 * optional argument or by parsing the expression, stores the optional translation set id in an
 * instance field, and starts a recursive walk in findEndUserNode. The walk tracks whether the
 * current subtree is translatable and decides this again at each system rule child from rule
 * metadata. A translatable literal, expression or function is rendered back to expression text and
 * handed to a tree visitor that builds the dictionaries. When the duplicate-strings feature is on,
 * entries with equal values are then flagged.
 */
package com.torneno.translationae.functions;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableParseModel;
import com.torneno.core.data.Variant;
import com.torneno.core.data.parsemodel.ParseModel;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.exprdesigner.EagerParseModel;
import com.torneno.exprdesigner.ExpressionDocumentationReader;
import com.torneno.exprdesigner.ParseModelTokensIsolator;
import com.torneno.exprdesigner.ParseModelUtils;
import com.torneno.exprdesigner.generation.ExpressionBuilder;
import com.torneno.exprdesigner.generation.ExpressionBuilderFactory;
import com.torneno.exprdesigner.sysrulemetadata.RuleEntry;
import com.torneno.exprdesigner.sysrulemetadata.RuleInputEntry;
import com.torneno.exprdesigner.sysrulemetadata.SystemRuleMetadata;
import com.torneno.features.FeatureToggleClient;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translationae.visitors.TranslationUserStringTreeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A function to get a list of user-defined strings from the expression to get translated.
 * It searches the parse model for strings passed to translatable system rule inputs, and gets
 * information needed for the UI to render them.
 */
public class GetTranslationUserString extends Function {
    private static final long serialVersionUID = 1L;
    public static final String FN_NAME = "getEndUserStringFromExpression";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private static final String[] KEYWORDS = { "expression", "optionalParseModel", "translationSetId" };
    /**
     * The walk stops visiting further children once this many strings are collected; the check
     * runs before each child is visited.
     */
    public static final int MAX_STRING_COUNT = 50;

    private final transient FeatureToggleClient featureToggleClient;
    private final transient TranslationStringService translationStringService;
    /**
     * Set by each eval call before the walk and read by getEndUserStringUsingTreeVisitor, so every
     * visitor gets the current call's set id.
     */
    private Long translationSetId;

    public GetTranslationUserString(FeatureToggleClient featureToggleClient, TranslationStringService translationStringService) {
        setKeywords(KEYWORDS);
        this.featureToggleClient = featureToggleClient;
        this.translationStringService = translationStringService;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, KEYWORDS.length);

        List<Dictionary> endUserNodes = new ArrayList<>();
        ParseModel<?> parseModel;
        // A supplied parse model is used instead of parsing the expression, and an
        // ImmutableParseModel is first wrapped in an EagerParseModel.
        if (value.length >= 2 && !Value.isNull(value[1])) {
            ParseModel<?> parseModelFromValue = ParseModelUtils.getParseModelFromValue(value[1]);
            parseModel = parseModelFromValue instanceof ImmutableParseModel
                ? new EagerParseModel((ImmutableParseModel) parseModelFromValue)
                : parseModelFromValue;

        } else {
            parseModel = ParseModelUtils.getParseModelFromExpression((String) Type.STRING.castStorage(value[0], context.getSession()), featureToggleClient.isFeatureEnabled("ae.localization.translation-duplicate-strings"));
        }
        // Read only when all three arguments are given and the third is non-null; it arrives as an
        // Integer and is widened to long, and otherwise it is null.
        translationSetId = value.length == 3 && !value[2].isNull()
            ? ((Integer) Type.INTEGER.castStorage(value[2], context.getSession())).longValue() : null;

        // The root starts as not translatable, so strings are collected only beneath a system rule
        // input whose metadata supports translation.
        findEndUserNode(parseModel, endUserNodes, false);
        // Every entry's value is compared with every other entry's, and each entry that equals one
        // at a different index is flagged; for the values ["a","b","a"], entries 0 and 2 are
        // flagged and entry 1 is not.
        if (featureToggleClient.isFeatureEnabled("ae.localization.translation-duplicate-strings")) {
            for (int firstOccurrence = 0; firstOccurrence < endUserNodes.size(); firstOccurrence++) {
                Dictionary dictionary = endUserNodes.get(firstOccurrence);
                String valueString = dictionary.getValue("value").getValue().toString();
                for (int nextOccurrence = 0; nextOccurrence < endUserNodes.size(); nextOccurrence++) {
                    Dictionary dictionaryInner = endUserNodes.get(nextOccurrence);
                    if (valueString.equals(dictionaryInner.getValue("value").getValue().toString()) && firstOccurrence != nextOccurrence) {
                        // The result of set is written back at the same index so that the flag is
                        // kept in the list.
                        dictionary = dictionary.set("duplicateWithinExpression", new Variant(Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE)));
                        endUserNodes.set(firstOccurrence, dictionary);
                    }
                }
            }
        }
        return Type.LIST_OF_DICTIONARY.valueOf(endUserNodes.toArray(new Dictionary[0]));
    }

    private void findEndUserNode(ParseModel<?> currentParseModel, List<Dictionary> endUserNodes, boolean isTranslatable)
            throws ScriptException {
        // A translatable node of these kinds goes to the visitor as a whole, and its children are
        // not walked further.
        if (isTranslatable && (currentParseModel.isLiteral() || currentParseModel.isExpression() || currentParseModel.isFunction())) {
            endUserNodes.addAll(getEndUserStringUsingTreeVisitor(currentParseModel, endUserNodes));
            return;
        }

        for (ParseModel<?> child : currentParseModel.getChildren()) {
            if (endUserNodes.size() >= MAX_STRING_COUNT) {
                break;
            }
            boolean overrideIsTranslatable = isTranslatable;
            // Translatability changes only at system rule nodes, where each child is checked
            // against the rule's inputs by element name; under any other node the parent's flag is
            // passed down.
            if (currentParseModel.isSystemRule()) {
                overrideIsTranslatable = isTranslatable(currentParseModel, child);
            }
            findEndUserNode(child, endUserNodes, overrideIsTranslatable);
        }
    }

    /**
     * Collects the end user strings of the given parse model by visiting the parse tree of its expression.
     *
     * @param currentParseModel parse model to search
     * @param endUserNodes strings found so far
     * @return the end user strings found in the parse model
     */
    public List<Dictionary> getEndUserStringUsingTreeVisitor(ParseModel<?> currentParseModel, List<Dictionary> endUserNodes)
            throws ScriptException {
        // The visitor works on a parse tree, so the model is rendered to text and parsed again;
        // the visitor also gets the number of strings found so far and the translation set id.
        Tree parseTree = ParseFactory.createForDesignTime(toExpression(currentParseModel)).getParseTree();
        TranslationUserStringTreeVisitor translationUserStringTreeVisitor =
            new TranslationUserStringTreeVisitor(
                currentParseModel, null, ExpressionDocumentationReader.getExpressionDocumentationReader(), null,
                endUserNodes.size(), featureToggleClient, translationStringService, translationSetId
            );
        parseTree.accept(translationUserStringTreeVisitor);
        return translationUserStringTreeVisitor.getResult();
    }

    private String toExpression(ParseModel<?> currentParseModel) {
        ExpressionBuilder expressionBuilder = ExpressionBuilderFactory.getExpressionBuilder(currentParseModel.getType());
        // The model is built as a root node, and its tokens are isolated before the text is
        // appended.
        ExpressionBuilder.Options options = ExpressionBuilder.Options.set().markAsRootNode();
        ParseModelTokensIsolator.getInstance().isolate(currentParseModel);
        StringBuilder expression = new StringBuilder();
        expressionBuilder.appendModel(expression, currentParseModel, options);

        return expression.toString();
    }

    private static Boolean isTranslatable(ParseModel<?> parentParseModel, ParseModel<?> currentParseModel) {
        // Returns false when the rule has no metadata or no input with the child's element name;
        // otherwise the input's own translation support decides.
        Optional<RuleEntry> ruleEntry = SystemRuleMetadata.getRuleEntry(parentParseModel);
        if (ruleEntry.isPresent() && ruleEntry.get().hasRuleInput(currentParseModel.getElementName())) {
            RuleInputEntry ruleInputEntry = ruleEntry.get().getRuleInput(currentParseModel.getElementName());
            return ruleInputEntry.doesSupportTranslation();
        }

        return false;
    }
}
