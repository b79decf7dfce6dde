/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * Walks the tokens of a text for a parser and records the markers that become the tree.
 * Whitespace and comment tokens are skipped before the current token is read.
 */
public interface PsiBuilder {
  @Nullable IElementType getTokenType();

  @Nullable String getTokenText();

  /**
   * Skips whitespace and comments, then steps past one token.
   */
  void advanceLexer();

  boolean eof();

  int getCurrentOffset();

  /**
   * The raw token (whitespace and comments included) steps away from the current position.
   */
  @Nullable IElementType rawLookup(int steps);

  /**
   * The start offset of the raw token steps away from the current position.
   */
  int rawTokenTypeStart(int steps);

  /**
   * The steps-th significant token after the current one.
   */
  @Nullable IElementType lookAhead(int steps);

  void remapCurrentToken(IElementType type);

  CharSequence getOriginalText();

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  interface Marker {
    /**
     * A new marker starting where this one starts, enclosing it.
     */
    Marker precede();

    void done(IElementType type);

    /**
     * Done, with the marked tokens turned into one leaf of the type.
     */
    void collapse(IElementType type);

    void drop();

    /**
     * Rewinds to this marker's start and removes it with every marker and error made after it.
     */
    void rollbackTo();

    /**
     * Done as an error element carrying the message.
     */
    void error(String message);

    void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right);
  }
}
