/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

public final class WhitespacesBinders {
  private WhitespacesBinders() { }

  /**
   * Leaves whitespace and comments before a node's first token outside it.
   */
  public static final WhitespacesAndCommentsBinder DEFAULT_LEFT_BINDER = (tokens, atStreamEdge, getter) -> tokens.size();

  /**
   * Leaves whitespace and comments after a node's last token outside it.
   */
  public static final WhitespacesAndCommentsBinder DEFAULT_RIGHT_BINDER = (tokens, atStreamEdge, getter) -> 0;
}
