/*
 * Runs the PhpDoc lexer over sample comments and compares a flat token listing. It checks that
 * text merges into single tokens, that inline tags split text, and that a zero-length
 * DOC_TAG_VALUE_END is emitted after each block tag's value.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fleet.com.intellij.lexer.Lexer;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocLexer;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import org.junit.jupiter.api.Test;

class PhpDocLexerTest {
  /**
   * Lists each token except whitespace as `TYPE 'text'`, cut from the input by its start and end
   * offsets; the loop stops when the token type becomes null.
   */
  private static String lex(String text) {
    Lexer lexer = new PhpDocLexer();
    lexer.start(text);
    StringBuilder out = new StringBuilder();
    for (; lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() != PhpDocTokenTypes.DOC_WHITESPACE) {
        out.append(lexer.getTokenType()).append(" '").append(text, lexer.getTokenStart(), lexer.getTokenEnd()).append("' ");
      }
    }
    return out.toString().trim();
  }

  @Test
  void mergesTextAndEndsTagValues() {
    // DOC_TAG_VALUE_END appears after the @param and @return values but not after the inline
    // @link, and it prints as `''` because it is empty.
    assertEquals("DOC_COMMENT_START '/**' DOC_LEADING_ASTERISK '*' DOC_TEXT 'Hi, big' DOC_LBRACE '{' DOC_TAG_NAME '@link' "
                 + "DOC_IDENTIFIER 'A' DOC_RBRACE '}' DOC_TEXT ' world.' DOC_LEADING_ASTERISK '*' DOC_TAG_NAME '@param' "
                 + "DOC_IDENTIFIER 'int' DOC_VARIABLE '$a' DOC_LEADING_ASTERISK '*' DOC_TAG_VALUE_END '' "
                 + "DOC_TAG_NAME '@return' DOC_IDENTIFIER 'A' DOC_TAG_VALUE_END '' DOC_COMMENT_END '*/'",
                 lex("/**\n * Hi, big {@link A} world.\n * @param int $a\n * @return A\n */"));
  }

  @Test
  void tagTokens() {
    // `@x-y\Z` stays one tag name, and `...` is DOC_UNLIMITED only right after a variable; before
    // `$a` it is plain text.
    assertEquals("DOC_COMMENT_START '/**' DOC_TAG_NAME '@x-y\\Z' DOC_QUESTION_MARK '?' DOC_NAMESPACE '\\' "
                 + "DOC_IDENTIFIER 'non-empty' DOC_PIPE '|' DOC_STRING ''s'' DOC_TEXT '...' DOC_VARIABLE '$a' "
                 + "DOC_VARIABLE '$b' DOC_UNLIMITED '...' DOC_IDENTIFIER 'k' DOC_TEXT '?:' DOC_TEXT '?' DOC_STATIC '::' "
                 + "DOC_TAG_VALUE_END '' DOC_COMMENT_END '*/'",
                 lex("/** @x-y\\Z ?\\non-empty|'s' ...$a $b... k?: ? :: */"));
  }
}
