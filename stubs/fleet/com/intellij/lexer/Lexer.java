/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lexer;

import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * Splits a range of a buffer into tokens; getTokenType() is null past the last one.
 */
public abstract class Lexer {
  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);

  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  public abstract @Nullable IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();

  public abstract int getState();

  public abstract CharSequence getBufferSequence();

  public abstract int getBufferEnd();
}
