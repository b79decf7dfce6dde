/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lexer;

import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * Splits a range of a buffer into tokens; getTokenType() is null past the last one. Subclasses keep
 * the current token in the fields below.
 */
public abstract class Lexer {
  protected IElementType myTokenType;
  protected int myTokenStart;
  protected int myTokenEnd;
  protected int myState;

  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);

  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  public int getTokenStart() {
    return myTokenStart;
  }

  public int getTokenEnd() {
    return myTokenEnd;
  }

  public abstract void advance();

  public int getState() {
    return myState;
  }

  public abstract CharSequence getBufferSequence();

  public abstract int getBufferEnd();
}
