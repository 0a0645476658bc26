// Stand-in for the platform's expression parser, for running this module outside it.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Cat;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.ListTree;
import com.torneno.core.expr.tree.Literal;
import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.core.expr.tree.TreeEvaluable;
import com.torneno.core.expr.tree.Variable;
import com.torneno.core.localization.LiteralTranslationStringReference;
import com.torneno.core.localization.LiteralTranslationVariableReference;
import com.torneno.core.localization.TranslationDynamicCall;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Parses texts, numbers, lists, calls, variables, translation! references, operators and parentheses. */
public final class ParseFactory {
  private static final String PUNCTUATION = "\"'(),:&!.{}\\=<>+-*/[]";
  /** The binary operators from the lowest precedence to the highest; two-character operators come first. */
  private static final String[][] OPERATORS = {{"<>", "<=", ">=", "=", "<", ">"}, {"&"}, {"+", "-"}, {"*", "/"}};
  private static final int CONCAT = 1;
  private static final Set<Domain> VARIABLE_DOMAINS =
      EnumSet.of(Domain.RI, Domain.LOCAL, Domain.PV, Domain.FV, Domain.SAVE, Domain.CONS);
  private static final Map<String, Value<?>> NAMED_LITERALS =
      Map.of("null", Type.NULL.nullValue(), "true", Type.BOOLEAN.valueOf(1), "false", Type.BOOLEAN.valueOf(0));
  private static final Set<String> SPECIAL_FUNCTIONS = Set.of("if", "and", "or");
  private static final String VARIABLES_PART = "translationvariables.";

  private final String text;
  private final Tree tree;
  private int pos;

  private ParseFactory(String text) throws ScriptException {
    this.text = text;
    Tree parsed = expression();
    skipSpace();
    if (pos < text.length()) {
      throw error("Unexpected text");
    }
    this.tree = parsed;
  }

  public static ParseFactory create(String expression) throws ScriptException {
    return new ParseFactory(expression);
  }

  /** This grammar has no forms that only run time accepts, so design time parses alike. */
  public static ParseFactory createForDesignTime(String expression) throws ScriptException {
    return create(expression);
  }

  public Tree getParseTree() {
    return tree;
  }

  private Tree expression() throws ScriptException {
    return binary(0);
  }

  /** Operands joined by the operators of the level: a chain of '&' is one Cat, other operators nest to the left. */
  private Tree binary(int level) throws ScriptException {
    if (level == OPERATORS.length) {
      return unary();
    }
    skipSpace();
    int begin = pos;
    List<Tree> operands = new ArrayList<>(List.of(binary(level + 1)));
    int end = pos;
    while (operator(OPERATORS[level])) {
      operands.add(binary(level + 1));
      end = pos;
      if (level != CONCAT) {
        Tree operation = new Tree(token(begin, end), operands.toArray(new Tree[0]));
        operands.clear();
        operands.add(operation);
      }
    }
    return operands.size() == 1 ? operands.get(0) : new Cat(token(begin, end), operands.toArray(new Tree[0]));
  }

  private boolean operator(String[] operators) {
    skipSpace();
    for (String operator : operators) {
      if (text.startsWith(operator, pos)) {
        pos += operator.length();
        return true;
      }
    }
    return false;
  }

  private Tree unary() throws ScriptException {
    skipSpace();
    int begin = pos;
    if (!consume('-')) {
      return postfix();
    }
    Tree operand = unary();
    return new Tree(token(begin, pos), new Tree[] {operand});
  }

  /** A term followed by any number of ".field" and "[index]". */
  private Tree postfix() throws ScriptException {
    int begin = pos;
    Tree tree = term();
    while (at('.') || at('[')) {
      if (consume('.')) {
        identifier();
        tree = new Tree(token(begin, pos), new Tree[] {tree});
      } else {
        pos++;
        Tree index = expression();
        expect(']');
        tree = new Tree(token(begin, pos), new Tree[] {tree, index});
      }
    }
    return tree;
  }

  private Tree term() throws ScriptException {
    skipSpace();
    int begin = pos;
    if (at('"')) {
      return string();
    } else if (Character.isDigit(peek())) {
      return number();
    } else if (at('(')) {
      pos++;
      Tree inner = expression();
      expect(')');
      return new Tree(token(begin, pos), new Tree[] {inner});
    } else if (at('{')) {
      return list();
    }
    String name = identifier();
    if (!at('!')) {
      int end = pos;
      skipSpace();
      boolean call = at('(');
      pos = end;
      Value<?> named = NAMED_LITERALS.get(name.toLowerCase(Locale.ROOT));
      return named != null && !call ? new Literal(token(begin, pos), named) : call(begin, Domain.FN, name);
    }
    pos++;
    Domain domain = Domain.forPrefix(name);
    if (domain == null) {
      throw new ScriptException("Unknown domain " + name + "! at line " + token(begin, begin).getLine());
    } else if (domain == Domain.TRANSLATION) {
      return reference(begin);
    }
    String member = identifier();
    if (VARIABLE_DOMAINS.contains(domain)) {
      return new Variable(token(begin, pos), new Id(domain, member));
    }
    return call(begin, domain, member);
  }

  private Literal number() {
    int begin = pos;
    while (Character.isDigit(peek())) {
      pos++;
    }
    if (!at('.') || pos + 1 >= text.length() || !Character.isDigit(text.charAt(pos + 1))) {
      return new Literal(token(begin, pos), Type.INTEGER.valueOf(Integer.valueOf(text.substring(begin, pos))));
    }
    pos++;
    while (Character.isDigit(peek())) {
      pos++;
    }
    return new Literal(token(begin, pos), Type.DECIMAL.valueOf(Double.valueOf(text.substring(begin, pos))));
  }

  private Tree list() throws ScriptException {
    int begin = pos++;
    List<Tree> items = new ArrayList<>();
    if (!consume('}')) {
      do {
        items.add(expression());
      } while (consume(','));
      expect('}');
    }
    return new ListTree(token(begin, pos), items.toArray(new Tree[0]));
  }

  private Literal string() {
    int begin = pos++;
    StringBuilder value = new StringBuilder();
    while (true) {
      if (pos >= text.length()) {
        throw new LexException("Unterminated text at line " + token(begin, begin).getLine());
      }
      char c = text.charAt(pos++);
      if (c == '"' && !at('"')) {
        break;
      }
      pos += c == '"' ? 1 : 0;
      value.append(c);
    }
    return new Literal(new TokenText(text, begin, pos, value.toString()), Type.STRING.valueOf(value.toString()));
  }

  private Tree call(int begin, Domain domain, String name) throws ScriptException {
    TokenText source = token(begin, pos);
    Id id = new Id(domain, name);
    List<String> keywords = new ArrayList<>();
    List<Tree> body = new ArrayList<>();
    TreeEvaluable.Args args = arguments(keywords, body);
    Tree[] arguments = body.toArray(new Tree[0]);
    return domain == Domain.FN && SPECIAL_FUNCTIONS.contains(id.getKey())
        ? new SpecialFunction(source, id, args, arguments) : new FunctionCall(source, id, args, arguments);
  }

  private TreeEvaluable.Args arguments(List<String> keywords, List<Tree> body) throws ScriptException {
    expect('(');
    int begin = pos - 1;
    if (!consume(')')) {
      do {
        keywords.add(keyword());
        body.add(expression());
      } while (consume(','));
      expect(')');
    }
    return new TreeEvaluable.Args(token(begin, pos), keywords.toArray(new String[0]));
  }

  /** Reads "keyword:", "domain!name:" or "'quoted keyword':" and returns the keyword, or null for a positional argument. */
  private String keyword() throws ScriptException {
    skipSpace();
    int begin = pos;
    String keyword = null;
    if (at('\'')) {
      pos++;
      while (pos < text.length() && !at('\'')) {
        pos += at('\\') ? 2 : 1;
      }
      if (pos >= text.length()) {
        throw new LexException("Unterminated keyword at line " + token(begin, begin).getLine());
      }
      keyword = text.substring(begin + 1, pos++);
    } else if (Character.isLetter(peek())) {
      keyword = identifier();
      if (at('!') && pos + 1 < text.length() && Character.isLetter(text.charAt(pos + 1))) {
        pos++;
        keyword += "!" + identifier();
      }
    }
    if (keyword != null && consume(':')) {
      return keyword;
    }
    pos = begin;
    return null;
  }

  private Tree reference(int begin) throws ScriptException {
    String uuid = referencePart();
    boolean variable = false;
    while (!variable && at('.')) {
      pos++;
      variable = text.startsWith(VARIABLES_PART, pos);
      pos += variable ? VARIABLES_PART.length() : 0;
      uuid = referencePart();
    }
    if (variable) {
      return new LiteralTranslationVariableReference(token(begin, pos));
    }
    LiteralTranslationStringReference reference = new LiteralTranslationStringReference(token(begin, pos), uuid);
    if (!at('(')) {
      return reference;
    }
    List<String> keywords = new ArrayList<>();
    List<Tree> body = new ArrayList<>();
    TreeEvaluable.Args args = arguments(keywords, body);
    return new TranslationDynamicCall(reference, args, body.toArray(new Tree[0]));
  }

  /** Reads "{uuid}name" and returns the uuid; the name ends at an unescaped character of the grammar. */
  private String referencePart() throws ScriptException {
    int close = text.indexOf('}', pos);
    if (!at('{') || close < 0) {
      throw error("Expected {uuid}");
    }
    String uuid = text.substring(pos + 1, close);
    pos = close + 1;
    while (pos < text.length() && (at('\\') || !LiteralObjectReference.needsEscape(peek()))) {
      pos = Math.min(text.length(), pos + (at('\\') ? 2 : 1));
    }
    return uuid;
  }

  private String identifier() throws ScriptException {
    int begin = pos;
    while (Character.isLetterOrDigit(peek()) || at('_')) {
      pos++;
    }
    if (pos == begin) {
      throw error("Expected a name");
    }
    return text.substring(begin, pos);
  }

  private void expect(char c) throws ScriptException {
    if (!consume(c)) {
      throw error("Expected '" + c + "'");
    }
  }

  private boolean consume(char c) {
    skipSpace();
    if (at(c)) {
      pos++;
      return true;
    }
    return false;
  }

  /** Skips spaces and comments. */
  private void skipSpace() {
    while (pos < text.length() && (Character.isWhitespace(peek()) || text.startsWith("/*", pos))) {
      if (Character.isWhitespace(peek())) {
        pos++;
      } else {
        int close = text.indexOf("*/", pos + 2);
        if (close < 0) {
          throw new LexException("Unterminated comment at line " + token(pos, pos).getLine());
        }
        pos = close + 2;
      }
    }
  }

  private boolean at(char c) {
    return pos < text.length() && text.charAt(pos) == c;
  }

  private char peek() {
    return pos < text.length() ? text.charAt(pos) : 0;
  }

  private TokenText token(int begin, int end) {
    return new TokenText(text, begin, end, null);
  }

  /** A syntax error at the current position, unless the character there is not part of the language at all. */
  private ScriptException error(String message) {
    char c = peek();
    int line = token(pos, pos).getLine();
    if (pos < text.length() && !Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && c != '_'
        && PUNCTUATION.indexOf(c) < 0) {
      throw new LexException("Invalid character '" + c + "' at line " + line);
    }
    return new ScriptException(message + " at line " + line);
  }
}
