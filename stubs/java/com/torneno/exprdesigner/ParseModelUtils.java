// Stand-in for the platform's parse model utilities, for running this module outside it.
package com.torneno.exprdesigner;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableParseModel;
import com.torneno.core.data.Variant;
import com.torneno.core.data.parsemodel.ParseModel;
import com.torneno.core.data.parsemodel.ParseModelNodeType;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.ListTree;
import com.torneno.core.expr.tree.Literal;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.core.expr.tree.TreeEvaluable;
import com.torneno.core.expr.tree.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ParseModelUtils {
  private static final String[] FIELDS = {"type", "elementName", "path", "text", "details", "children"};

  private ParseModelUtils() {
  }

  public static ImmutableParseModel getParseModelFromExpression(String expression, boolean withDetails)
      throws ScriptException {
    return toModel(ParseFactory.create(expression).getParseTree(), null, new Object[0], withDetails);
  }

  private static ImmutableParseModel toModel(Tree tree, String elementName, Object[] path, boolean withDetails) {
    boolean call = tree instanceof FunctionCall || tree instanceof SpecialFunction;
    List<ImmutableParseModel> children = new ArrayList<>();
    if (call) {
      String[] keywords = ((TreeEvaluable) tree).getKeywords();
      TreeNodeBodyReader bodyReader = new TreeNodeBodyReader(tree);
      ExpressionDocumentationReader reader = ExpressionDocumentationReader.getExpressionDocumentationReader();
      String[] documented = bodyReader.getAllNodeKeywords(reader, tree.getId().getDomain());
      for (int i = 0; i < keywords.length; i++) {
        String name = keywords[i] != null || documented == null
            ? keywords[i] : bodyReader.findKeywordUsingUnlimitedParameter(reader, i, documented);
        children.add(toModel(tree.getBody()[i], name, childPath(path, name), withDetails));
      }
    } else if (tree instanceof ListTree) {
      for (int i = 0; i < tree.getBody().length; i++) {
        children.add(toModel(tree.getBody()[i], null, childPath(path, i + 1), withDetails));
      }
    }
    ParseModelNodeType type = call && tree.getId().getDomain() == Domain.A ? ParseModelNodeType.SYSTEM_RULE
        : call ? ParseModelNodeType.FUNCTION
        : tree instanceof Literal ? ParseModelNodeType.LITERAL
        : tree instanceof Variable ? ParseModelNodeType.VARIABLE : ParseModelNodeType.EXPRESSION;
    Value<Dictionary> details = withDetails ? Type.DICTIONARY.valueOf(
        new Dictionary(new String[] {"lineNo"}, new Value[] {Type.INTEGER.valueOf(tree.getSource().getLine())})) : null;
    return new ImmutableParseModel(type, elementName, path, tree.toString(), details, children);
  }

  /** The path of a call's argument (its name) or of a list's item (its 1-based index). */
  private static Object[] childPath(Object[] path, Object step) {
    Object[] childPath = Arrays.copyOf(path, path.length + 1);
    childPath[path.length] = step;
    return childPath;
  }

  /** Setup: the dictionary form of a model that getParseModelFromValue reads. */
  public static Value<Dictionary> toValue(ParseModel<?> model) {
    Dictionary[] children = model.getChildren().stream()
        .map(child -> toValue(child).getValue())
        .toArray(Dictionary[]::new);
    return Type.DICTIONARY.valueOf(new Dictionary(FIELDS, new Value[] {
        Type.STRING.valueOf(model.getType().name()), Type.STRING.valueOf(model.getElementName()),
        convertObjectPathToVariantPath(model.getPath()), Type.STRING.valueOf(model.getText()),
        model.getDetails() == null ? Type.DICTIONARY.nullValue() : model.getDetails(),
        Type.LIST_OF_DICTIONARY.valueOf(children)}));
  }

  public static ImmutableParseModel getParseModelFromValue(Value<?> value) {
    Dictionary model = Type.DICTIONARY.castStorage(value, null);
    Value<?> details = model.get("details");
    return new ImmutableParseModel(
        ParseModelNodeType.valueOf(model.get("type").toString()),
        Type.STRING.castStorage(model.get("elementName"), null),
        Arrays.stream(Type.LIST_OF_VARIANT.castStorage(model.get("path"), null)).map(Value::getValue).toArray(),
        model.get("text").toString(),
        Value.isNull(details) ? null : Type.DICTIONARY.cast(details, null),
        Arrays.stream(Type.LIST_OF_DICTIONARY.castStorage(model.get("children"), null))
            .map(child -> getParseModelFromValue(Type.DICTIONARY.valueOf(child)))
            .collect(Collectors.toList()));
  }

  public static Value<Variant[]> convertObjectPathToVariantPath(Object[] path) {
    return Type.LIST_OF_VARIANT.valueOf(
        Arrays.stream(path).map(item -> new Variant(Value.of(item))).toArray(Variant[]::new));
  }
}
