/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lexer;


import java.io.IOException;

/**
 * A Lexer over a generated scanner. The state of a token is the scanner state at its start.
 */
public class FlexAdapter extends Lexer {
  private final FlexLexer myFlex;
  private CharSequence myBuffer;
  private int myBufferEnd;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    locateToken();
  }

  @Override
  public void advance() {
    locateToken();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  protected void locateToken() {
    myState = myFlex.yystate();
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    myTokenStart = myFlex.getTokenStart();
    myTokenEnd = myFlex.getTokenEnd();
  }
}
