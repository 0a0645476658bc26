// Stand-in for the platform's immutable parse model, for running this module outside it.
package com.torneno.core.data;

import com.torneno.core.data.parsemodel.ParseModel;
import com.torneno.core.data.parsemodel.ParseModelNodeType;
import com.torneno.core.expr.portable.Value;

import java.util.List;

public class ImmutableParseModel implements ParseModel<ImmutableParseModel> {
  private final ParseModelNodeType type;
  private final String elementName;
  private final Object[] path;
  private final String text;
  private final Value<Dictionary> details;
  private final List<ImmutableParseModel> children;

  public ImmutableParseModel(ParseModelNodeType type, String elementName, Object[] path, String text,
      Value<Dictionary> details, List<ImmutableParseModel> children) {
    this.type = type;
    this.elementName = elementName;
    this.path = path;
    this.text = text;
    this.details = details;
    this.children = List.copyOf(children);
  }

  @Override
  public ParseModelNodeType getType() {
    return type;
  }

  @Override
  public String getElementName() {
    return elementName;
  }

  @Override
  public Object[] getPath() {
    return path.clone();
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public Value<Dictionary> getDetails() {
    return details;
  }

  @Override
  public List<ImmutableParseModel> getChildren() {
    return children;
  }
}
