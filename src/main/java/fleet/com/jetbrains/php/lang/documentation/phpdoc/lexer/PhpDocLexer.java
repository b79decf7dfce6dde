/*
 * Builds the PhpDoc lexer by wrapping the generated `_PhpDocLexer` in a `FlexAdapter`, then
 * merging adjacent tokens of the same type from `TOKENS_TO_MERGE`, so a run of text, whitespace,
 * ignored or special-tag tokens reaches the parser as one token.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer;

import fleet.com.intellij.lexer.FlexAdapter;
import fleet.com.intellij.lexer.MergingLexerAdapter;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;

import org.jetbrains.annotations.NotNull;

public class PhpDocLexer extends MergingLexerAdapter {
  private static final TokenSet TOKENS_TO_MERGE = TokenSet.create(
    PhpDocTokenTypes.DOC_TEXT,
    PhpDocTokenTypes.DOC_WHITESPACE,
    PhpDocTokenTypes.DOC_IGNORED,
    PhpDocElementTypes.phpDocSpecialTag
  );

  public PhpDocLexer() {
    super(getBaseLexer(), TOKENS_TO_MERGE);
  }

  /**
   * Returns a new, unmerged lexer on every call.
   */
  @NotNull
  public static FlexAdapter getBaseLexer() {
    return new FlexAdapter(new _PhpDocLexer());
  }
}
