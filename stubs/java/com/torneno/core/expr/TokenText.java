// Stand-in for the platform's token source text, for running this module outside it.
package com.torneno.core.expr;

public class TokenText {
  private final String text;
  private final int beginIndex;
  private final int endIndex;
  private final String token;

  TokenText(String text, int beginIndex, int endIndex, String token) {
    this.text = text;
    this.beginIndex = beginIndex;
    this.endIndex = endIndex;
    this.token = token;
  }

  /** A string literal's unquoted text; for any other token its source text. */
  public String getToken() {
    return token != null ? token : toString();
  }

  public int getBeginIndex() {
    return beginIndex;
  }

  public int getEndIndex() {
    return endIndex;
  }

  public int getLine() {
    return lineAt(beginIndex);
  }

  /** The line of the token's last character when inclusive, else the line of the position after it. */
  public int getEndLine(boolean inclusive) {
    return lineAt(inclusive && endIndex > beginIndex ? endIndex - 1 : endIndex);
  }

  private int lineAt(int index) {
    return 1 + (int) text.substring(0, index).chars().filter(c -> c == '\n').count();
  }

  @Override
  public String toString() {
    return text.substring(beginIndex, endIndex);
  }
}
