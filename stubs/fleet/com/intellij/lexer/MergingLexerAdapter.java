/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lexer;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;

/**
 * Merges each run of consecutive tokens of one type from the set into one token.
 */
public class MergingLexerAdapter extends Lexer {
  private final Lexer myOriginal;
  private final TokenSet myTokensToMerge;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    myOriginal = original;
    myTokensToMerge = tokensToMerge;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myOriginal.start(buffer, startOffset, endOffset, initialState);
    // The token is found at once here, moving the wrapped lexer past it, unlike the platform's
    // class, which locates it lazily on first query.
    locateToken();
  }

  @Override
  public void advance() {
    locateToken();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myOriginal.getBufferSequence();
  }

  @Override
  public int getBufferEnd() {
    return myOriginal.getBufferEnd();
  }

  private void locateToken() {
    myTokenType = myOriginal.getTokenType();
    myTokenStart = myOriginal.getTokenStart();
    myTokenEnd = myOriginal.getTokenEnd();
    myState = myOriginal.getState();
    if (myTokenType == null) return;
    myOriginal.advance();
    if (!myTokensToMerge.contains(myTokenType)) return;
    while (myOriginal.getTokenType() == myTokenType) {
      myTokenEnd = myOriginal.getTokenEnd();
      myOriginal.advance();
    }
  }
}
