/*
 * Parses see and link tags into a comma-separated list of `phpDocRef` nodes. Each reference begins
 * with a namespace reference and then takes the allowed identifier-like tokens until whitespace
 * follows. Subclasses can widen or narrow that token set by overriding
 * `isAllowedRefIdentifierTokens`.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Parse tags with references, for example see
 */
public class PhpDocSeeTagParser extends PhpDocTagParser {
  /**
   * Tokens that may continue a reference after its namespace part, including parentheses and the
   * variable token, so that a method or property target stays inside one reference.
   */
  @NotNull
  private static final TokenSet ALLOWED_REF_IDENTIFIER_TOKENS = TokenSet.create(
    DOC_IDENTIFIER, DOC_STATIC, DOC_DOT, DOC_VARIABLE, DOC_RPAREN, DOC_LPAREN, DOC_NAMESPACE
  );

  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    parseRef(builder);
    return true;
  }

  private void parseRef(PhpPsiBuilder builder) {
    // A new reference starts only on an identifier, variable or namespace token. Anything else
    // ends the list without creating a node.
    while ((builder.compare(DOC_IDENTIFIER) || builder.compare(DOC_VARIABLE) || builder.compare(DOC_NAMESPACE)) && !builder.eof()) {
      PsiBuilder.Marker ref = builder.mark();

      Namespace.parseReference(builder);

      while (isAllowedRefIdentifierTokens(builder)) {
        // When the raw token after the current one is whitespace, the current token is eaten and
        // the reference stops. For example, with tokens A, B, whitespace, C, the reference ends
        // after B and C is left for the tag value.
        if (builder.rawLookup(1) == DOC_WHITESPACE) {
          builder.advanceLexer();
          break;
        }
        builder.advanceLexer();
      }

      ref.done(phpDocRef);

      // Only a comma continues the list. Without one, the method returns and any remaining text
      // falls to `parseValue`.
      if (!builder.compareAndEat(DOC_COMMA)) {
        return;
      }
    }
  }

  protected boolean isAllowedRefIdentifierTokens(@NotNull PhpPsiBuilder builder) {
    return builder.compare(ALLOWED_REF_IDENTIFIER_TOKENS);
  }

  @Override
  public Collection<String> getTagNames() {
    return Arrays.asList("see", "link");
  }
}
