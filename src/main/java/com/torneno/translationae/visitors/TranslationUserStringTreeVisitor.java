/*
 * Walks an expression tree and records each user-facing string it finds as a dictionary built by
 * TranslationUserStringBuilder. Plain string literals are kept anywhere outside a function call;
 * inside a call, they are kept only when passed to a parameter that the documentation reader marks
 * translatable. With the dynamic-string toggle on, concat calls and Cat nodes are flattened into
 * one template. Non-literal parts become {name} placeholders whose expressions go into a variables
 * dictionary, and the recorded span is widened to cover the whole expression. Children are created
 * only while the running count is below GetTranslationUserString.MAX_STRING_COUNT and no
 * expression has been flattened here. visitChildResult appends the children's results and adds
 * them to the count.
 */
package com.torneno.translationae.visitors;

import com.appian.core.base.Assume;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.parsemodel.ParseModel;
import com.torneno.core.data.parsemodel.ParseModelNodeSubtype;
import com.torneno.core.data.parsemodel.ParseModelNodeType;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Evaluable;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.tree.Cat;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.Literal;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.core.expr.tree.TreeEvaluable;
import com.torneno.core.expr.tree.Variable;
import com.torneno.core.expr.tree.visitor.TreeContext;
import com.torneno.core.expr.tree.visitor.TreeVisitor;
import com.torneno.core.localization.functions.TranslationVariablesExtractor;
import com.torneno.core.util.FluentDictionary;
import com.torneno.exprdesigner.ExpressionDocumentationReader;
import com.torneno.exprdesigner.TreeNodeBodyReader;
import com.torneno.exprdesigner.TreeNodeReader;
import com.torneno.features.FeatureToggleClient;
import com.torneno.translation.persistence.TranslationStringService;
import com.torneno.translationae.builders.TranslationUserStringBuilder;
import com.torneno.translationae.functions.GetTranslationUserString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.SplittableRandom;

import org.apache.commons.lang3.StringUtils;

public class TranslationUserStringTreeVisitor implements TreeVisitor<List<Dictionary>> {
    private final List<Dictionary> translationUserStrings = new ArrayList<>();
    /**
     * Holds the dictionary built most recently by addTranslationUserStrings; it is also handed to
     * each child.
     */
    private Dictionary currentTranslationUserString;
    private final ParseModel<?> parseModel;
    private final ExpressionDocumentationReader expressionDocumentationReader;
    /**
     * The last non-concat function node seen on this path; children inherit it, so literals nested
     * anywhere in its arguments are judged against it.
     */
    private Tree recentFunctionTree;
    /**
     * Starts at the parent's count and grows with each child result; it bounds child creation
     * against MAX_STRING_COUNT.
     */
    private int currentUserStringCount;
    /**
     * Set once a concat or Cat body is flattened; after that, createChildVisitor returns null for
     * this visitor.
     */
    private boolean isExpressionIterated;
    /**
     * Together with endIndex, this is the character span of a flattened expression; -1 means not
     * yet set.
     */
    private int beginIndex = -1;
    private int endIndex = -1;
    /**
     * Stays null unless a concat call was flattened, in which case it is "FUNCTION".
     */
    private String subSourceType;
    /**
     * The template text for a flattened expression: raw literal tokens and {name} placeholders in
     * body order.
     */
    private StringBuilder stringVariablesInTree = new StringBuilder();
    /**
     * Maps each placeholder or in-literal variable name to its value; it is never cleared, so
     * later strings from this visitor carry earlier entries too.
     */
    private FluentDictionary translationStringVariablesDictionary = new FluentDictionary();

    /**
     * Function keys that are flattened as string expressions instead of becoming the recent
     * function; only "concat" is listed.
     */
    private final List<String> excludedFunctionNames = new ArrayList<>(Arrays.asList(
            "concat"
    ));

    private final FeatureToggleClient featureToggleClient;
    private final TranslationStringService translationStringService;
    private final Long translationSetId;

    public TranslationUserStringTreeVisitor(ParseModel<?> parseModel, Dictionary currentTranslationString,
                                            ExpressionDocumentationReader expressionDocumentationReader, Tree recentFunctionTree,
                                            int currentUserStringCount, FeatureToggleClient featureToggleClient,
                                            TranslationStringService translationStringService, Long translationSetId) {
        this.parseModel = parseModel;
        this.currentTranslationUserString = currentTranslationString;
        this.expressionDocumentationReader = expressionDocumentationReader;
        this.recentFunctionTree = recentFunctionTree;
        this.currentUserStringCount = currentUserStringCount;
        this.featureToggleClient = featureToggleClient;
        this.translationStringService = translationStringService;
        this.translationSetId = translationSetId;
    }

    @Override
    public void visitChildResult(List<Dictionary> childResult) {
        // Adding the child's size first means each later child is created with the higher count.
        this.currentUserStringCount += childResult.size();
        this.translationUserStrings.addAll(childResult);
    }

    @Override
    public List<Dictionary> getResult() {
        return this.translationUserStrings;
    }

    public TreeVisitor<List<Dictionary>> createChildVisitor(TreeContext childTreeContext) {
        if (this.currentUserStringCount < GetTranslationUserString.MAX_STRING_COUNT && !this.isExpressionIterated) {
            return new TranslationUserStringTreeVisitor(this.parseModel, this.currentTranslationUserString, this.expressionDocumentationReader,
                    this.recentFunctionTree, this.currentUserStringCount, this.featureToggleClient, this.translationStringService,
                    this.translationSetId);
        } else {
            return null;
        }
    }

    public void visit(Literal literal) {
        /*
        Inside a function call, only literals passed to translatable parameters are collected.
         */
        if (null != this.recentFunctionTree) {
            if (isFunctionParameterTranslatable(literal)) {
                addLiteralValues(literal);
            }
        } else {
            addLiteralValues(literal);
        }
    }

    public void visit(Tree tree) {
        if (tree instanceof FunctionCall || tree instanceof SpecialFunction) {
            // For concat, after flattening, the span is widened to take in the call syntax.
            // beginIndex moves back by the name length plus one, so "concat(" (6 + 1 = 7) lands on
            // the "c". endIndex moves forward by one for the closing parenthesis.
            if (this.excludedFunctionNames.contains(tree.getId().getKey()) && featureToggleClient.isFeatureEnabled(
                    "ae.localization.translation-dynamic-string")) {
                findVariablesAndValues(tree);
                this.beginIndex = this.beginIndex - tree.getId().getName().length() - 1;
                this.endIndex = this.endIndex + 1;
                this.subSourceType = "FUNCTION";
                generateAndAddTranslationUserStringBuilder(tree);
            } else {
                // Any other call, including concat with the toggle off, becomes the function that
                // later literals in child visitors are checked against.
                this.recentFunctionTree = tree;
            }
        } else if (tree instanceof Cat) {
            // With the toggle off, a Cat node records nothing itself, and its children are still
            // visited.
            if (featureToggleClient.isFeatureEnabled("ae.localization.translation-dynamic-string")) {
                findVariablesAndValues(tree);
                generateAndAddTranslationUserStringBuilder(tree);
            }
        }
    }

    private void findVariablesAndValues(Tree tree) {
        Tree[] body = tree.getBody();
        for (int i = 0; body != null && i < body.length; ++i) {
            this.isExpressionIterated = true;
            // The begin position always comes from the first body element. It is kept at the
            // smaller of this value and any earlier beginIndex, so nested Cat recursion never
            // moves the start later.
            int index = body[0].getSource().getBeginIndex();
            this.beginIndex = (this.beginIndex != -1 && index >= this.beginIndex) ? this.beginIndex : body[0].getSource().getBeginIndex();
            // The end follows the element just processed; for a function call, the length of its
            // argument text is added to this end.
            this.endIndex = body[i].getSource().getEndIndex();
            if(body[i] instanceof FunctionCall){
                this.endIndex += ((FunctionCall) body[i]).getArgs().toString().length();
            }
            if (body[i] instanceof Cat) {
                findVariablesAndValues(body[i]);
            } else if (body[i] instanceof Literal) {
                Literal literal = (Literal) body[i];
                TokenText source = literal.getSource();
                String value = String.valueOf(source.getToken());
                // String literals without a selection pattern go into the template as raw tokens,
                // and any variables inside them are registered with empty-string values.
                if (literal.getValue().getType().equals(Type.STRING) && !isLiteralHasSelectionOperator(value)) {
                    this.stringVariablesInTree.append(value);
                    generateDynamicVariables(value);
                }
            } else {
                // Other nodes become a placeholder named by the node's key, or "var" when it has
                // no id; a name clash gets a random suffix.
                String variableName = null != body[i].getId() ? generateRandomNameIfAlreadyExists(body[i].getId().getKey()) : generateRandomNameIfAlreadyExists("var");
                this.stringVariablesInTree.append("{").append(variableName).append("}");
                this.translationStringVariablesDictionary.put(variableName, generateValueFromBody(body[i]));
            }
        }
    }

    private String generateRandomNameIfAlreadyExists(String variableName) {
        if (this.translationStringVariablesDictionary.getEntries().containsKey(variableName)) {
            // For example, a second "var" becomes "var" plus a number from 10 to 99, such as
            // "var42".
            variableName += new SplittableRandom().nextInt(10, 100);
        }
        return variableName;
    }

    private void generateDynamicVariables(String translationString) {
        Set<String> translationVariables = TranslationVariablesExtractor.extractDynamicVariablesFromString(translationString);
        translationVariables.stream()
                .filter(variable -> variable != null)
                .forEach(variable -> this.translationStringVariablesDictionary.put(variable, Type.STRING.valueOf("\"\"")));
    }

    /**
     * A function call becomes its name plus argument text, and a variable becomes its name. Other
     * evaluable nodes become their text without a trailing comma, and they also push endIndex
     * forward by their argument text length.
     */
    private Value generateValueFromBody(Tree tree) {
        if (tree instanceof FunctionCall) {
            FunctionCall functionCallBody = (FunctionCall) tree;
            return Type.STRING.valueOf(functionCallBody.getId().getName() + functionCallBody.getArgs());
        } else if (tree instanceof Variable) {
            return Type.STRING.valueOf(tree.getId().getName());
        } else if (tree instanceof TreeEvaluable){
            this.endIndex += ((TreeEvaluable) tree).getArgs().toString().length();
            return Type.STRING.valueOf(removeExtraComma(tree.toString()));
        } else {
            return Type.STRING.valueOf(removeExtraComma(tree.toString()));
        }
    }

    private String removeExtraComma(String strExpression) {
        // Drops a single trailing comma, e.g. "a," becomes "a".
        if (strExpression != null && strExpression.charAt(strExpression.length() - 1) == ',') {
            return strExpression.substring(0, strExpression.length() - 1);
        }
        return strExpression;
    }

    private void generateAndAddTranslationUserStringBuilder(Tree tree) {
        TokenText source = tree.getSource();
        // Lines come from the node's own source, while the characters come from the widened
        // flattened span.
        addTranslationUserStrings(this.stringVariablesInTree.toString(), source, this.beginIndex, this.endIndex);
    }

    private void addLiteralValues(Literal literal) {
        TokenText source = literal.getSource();
        String value = String.valueOf(source.getToken()).trim();
        // Literals that are blank after trimming, non-string, or that contain a selection pattern
        // are skipped.
        if (literal.getValue().getType().equals(Type.STRING) && StringUtils.isNotBlank(value) && !isLiteralHasSelectionOperator(value)) {
            generateDynamicVariables(value);
            addTranslationUserStrings(value, source, source.getBeginIndex(), source.getEndIndex());
        }
    }

    private void addTranslationUserStrings(String value, TokenText source, int beginIndex, int endIndex) {
        // The parse model's own type is used only when the model is neither a function nor an
        // expression and no variables have been recorded; otherwise the type is EXPRESSION.
        String sourceType = !this.parseModel.isFunction() && !this.parseModel.isExpression() && this.translationStringVariablesDictionary.getEntries()
                .size() <= 0 ? this.parseModel.getType().name() : ParseModelNodeType.EXPRESSION.name();

        String duplicateInstance = "";
        String lineNo = "0";
        // The duplicate count and line number are looked up only with a positive set id and the
        // duplicate-strings toggle; otherwise they stay "" and "0".
        if(this.translationSetId != null && this.translationSetId.intValue() > 0 &&
                this.featureToggleClient.isFeatureEnabled("ae.localization.translation-duplicate-strings")) {
            duplicateInstance = String.valueOf(this.translationStringService
                    .getDuplicateTranslationStringsCountByTextAndSetId(value, this.translationSetId, ""));

            if (this.parseModel.getDetails() != null) {
                 // The line number is read from the "lineNo" key of the details dictionary when
                 // that key is present.
                 Dictionary valueDictionary = (Dictionary) this.parseModel.getDetails().getValue();
                 lineNo = valueDictionary.containsKey("lineNo")? String.valueOf(valueDictionary.get("lineNo")) : lineNo;
            }
        }
        this.currentTranslationUserString = TranslationUserStringBuilder.builder().elementName(this.parseModel.getElementName()).value(value)
                .sourceType(sourceType).startLine(String.valueOf(source.getLine()))
                .endLine(String.valueOf(source.getEndLine(true))).startChar(String.valueOf(beginIndex))
                .endChar(String.valueOf(endIndex)).path(this.parseModel.getPath())
                .translationStringVariablesDictionary(this.translationStringVariablesDictionary.toDictionary())
                .subSourceType(this.subSourceType).duplicateInstanceOfTranslationStrings(duplicateInstance)
                .lineNo(lineNo)
                .build();
        // Each string found is both appended here and kept as the current dictionary passed to
        // children.
        this.translationUserStrings.add(this.currentTranslationUserString);
    }

    /**
     * Check whether the function parameter is translatable
     */
    private boolean isFunctionParameterTranslatable(Tree currentNode) {
        // Checks whether the most recent function has translatable parameters
        TreeNodeReader treeNodeReader = TreeNodeReader.create(this.recentFunctionTree);
        // Nodes without a callable domain are treated as plain functions (Domain.FN).
        Domain functionDomain = getFunctionDomain(treeNodeReader);
        if (!this.expressionDocumentationReader.functionHasTranslatableParameters(functionDomain,
                treeNodeReader.getNodeName())) {
            return false;
        }
        // Check whether the current parameter is translatable
        int paramIndex = findIndexForChild(this.recentFunctionTree, currentNode);
        // The index is that of the top-level argument containing the literal at any depth, so a
        // literal inside a nested call takes the enclosing argument's keyword.
        String inputName = getKeywordForChild(functionDomain, paramIndex);
        return this.expressionDocumentationReader.isTranslatableParameter(ParseModelNodeSubtype.FUNCTION, functionDomain,
                treeNodeReader.getNodeName(), inputName);
    }

    /**
     * @return the callable domain of the node if it has one, otherwise {@link Domain#FN}
     */
    private static Domain getFunctionDomain(TreeNodeReader reader) {
        return reader.hasCallableDomain() ? reader.getCallableDomain() : Domain.FN;
    }

    /**
     * Returns the first top-level argument whose subtree contains the child by equals; if none
     * does, it throws IllegalArgumentException, which propagates out of visit(Literal).
     */
    private int findIndexForChild(Tree parentTree, Tree childTree) {
        Tree[] body = parentTree.getBody();
        int actualIndex = -1;
        for (int i = 0; body != null && i < body.length; ++i) {
            Tree currentTree = body[i];
            if (isFunctionParameterPresentOrNot(currentTree, childTree)) {
                actualIndex = i;
                break;
            }
        }

        if (actualIndex < 0) {
            throw new IllegalArgumentException(String.format("The child %s does not exist in the body of the node %s", childTree, parentTree));
        }

        return actualIndex;

    }

    private String getKeywordForChild(Domain functionDomain, int paramIndex) {
        TreeEvaluable evaluableNode = (TreeEvaluable) this.recentFunctionTree;
        String[] inputNames = evaluableNode.getKeywords();
        TreeNodeBodyReader treeNodeBodyReader = new TreeNodeBodyReader(this.recentFunctionTree);
        // The keywords written in the call are used, unless any is empty or the function accepts
        // dynamic keywords; in those cases the documented keywords are fetched from the reader.
        if (TreeNodeBodyReader.isEmptyOrHasEmptyItem(inputNames) || supportsDynamicKeywords(evaluableNode)) {
            inputNames = treeNodeBodyReader.getAllNodeKeywords(this.expressionDocumentationReader, functionDomain);
        }
        // Fails through Assume if no keyword list could be obtained.
        Assume.notNull(inputNames, "No input names found for node: " + this.recentFunctionTree);
        return treeNodeBodyReader.findKeywordUsingUnlimitedParameter(this.expressionDocumentationReader, paramIndex, inputNames);
    }

    /**
     * Depth-first search that compares each node with the child using equals.
     */
    private static boolean isFunctionParameterPresentOrNot(Tree parentTree, Tree childTree) {
        if (parentTree.equals(childTree)) {
            return true;
        }
        Tree[] body = parentTree.getBody();
        for (int i = 0; body != null && i < body.length; ++i) {
            Tree currentTree = body[i];
            if (isFunctionParameterPresentOrNot(currentTree, childTree)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLiteralHasSelectionOperator(String value) {
        // Matches a dot followed by a quoted segment, e.g. "x.'name'", so such tokens are not
        // treated as user strings.
        java.util.regex.Pattern regex = java.util.regex.Pattern.compile("\\.'.*'");
        java.util.regex.Matcher matcher = regex.matcher(value);
        return matcher.find();
    }

    /**
     * Checks whether a function accepts dynamic keywords.
     */
    private boolean supportsDynamicKeywords(TreeEvaluable evaluableNode) {
        // The function implementation is looked up by id in the global repository; an unknown id
        // counts as not supporting dynamic keywords.
        Evaluable functionObject = EvaluationEnvironment.getFunctionRepository().getFunction(evaluableNode.getId());
        return functionObject != null && functionObject.supportsDynamicKeywords();
    }

}
