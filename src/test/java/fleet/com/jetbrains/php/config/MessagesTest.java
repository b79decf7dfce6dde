/*
 * Checks user-visible texts: each language feature's not-supported message, and the formatting of
 * parser error messages for single tokens, token sets and bundle patterns.
 */
package fleet.com.jetbrains.php.config;

import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessagesTest {
  @Test
  void everyFeatureHasItsMessage() {
    for (PhpLanguageFeature feature : PhpLanguageFeature.values()) {
      String message = feature.getNotSupportedErrorMessage();
      // Each feature's message must be non-blank and must not begin with the enum's class-name
      // prefix; the feature name labels any failure.
      assertFalse(message.isBlank() || message.startsWith("PhpLanguageFeature."), feature.name());
      // isSupported with a null argument is expected to report true for every feature.
      assertTrue(feature.isSupported(null));
    }
    assertEquals("Attributes are not supported", PhpLanguageFeature.ATTRIBUTES.getNotSupportedErrorMessage());
  }

  @Test
  void parserMessages() {
    TokenSet set = TokenSet.create(PhpTokenTypes.chLPAREN, PhpTokenTypes.chLSINGLE_QUOTE, PhpTokenTypes.chRSINGLE_QUOTE,
                                   PhpTokenTypes.opSEMICOLON);
    // Four tokens give three names, since both quote tokens render as `'` and appear only once in
    // the message.
    assertEquals("Expected ( or ' or ;", PhpParserErrors.expected(set));
    assertEquals("Expected ;", PhpParserErrors.expected(PhpTokenTypes.opSEMICOLON));
    assertEquals("Unexpected identifier", PhpParserErrors.unexpected(PhpTokenTypes.IDENTIFIER));
    // The bundle inserts the token's text into the pattern, here giving `while`.
    assertEquals("Unexpected while", PhpBundle.message("parsing.error.unexpected.token", PhpTokenTypes.kwWHILE));
    assertEquals("'const' is not allowed here", PhpBundle.message("parsing.error.not.allowed", "const"));
  }
}
