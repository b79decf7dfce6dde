package fleet.com.jetbrains.php.lang.lexer;

import fleet.com.intellij.lexer.FlexAdapter;

/**
 * The PHP lexer. A whole file starts in inline HTML; a code fragment starts inside PHP code.
 */
public class PhpLexer extends FlexAdapter {
  private final boolean myInCode;

  /**
   * @param inCode true to start inside PHP code, false to start in inline HTML
   */
  public PhpLexer(boolean inCode) {
    super(new _PhpLexer(null));
    myInCode = inCode;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, myInCode && initialState == _PhpLexer.YYINITIAL ? _PhpLexer.ST_PHP : initialState);
  }
}
