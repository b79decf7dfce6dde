/*
 * Parses a method declaration into CLASS_METHOD. The marker opens before attributes and modifiers
 * so that a missing `function` rolls everything back. Once `function` is eaten the node is always
 * completed: a missing name, parenthesis or body is reported by match without stopping the parse.
 * A `{` body goes to StatementList.parseFast; otherwise `{` or `;` is expected.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.Attributes;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;
import fleet.com.jetbrains.php.lang.parser.parsing.functions.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.functions.IsReference;
import fleet.com.jetbrains.php.lang.parser.parsing.functions.ParameterList;

public final class ClassMethod {
  private static final TokenSet MODIFIERS = TokenSet.orSet(PhpTokenTypes.tsVISIBILITY_MODIFIERS,
    TokenSet.create(PhpTokenTypes.kwABSTRACT, PhpTokenTypes.kwFINAL, PhpTokenTypes.kwSTATIC));
  private static final TokenSet BODY = TokenSet.create(PhpTokenTypes.chLBRACE, PhpTokenTypes.opSEMICOLON);

  /**
   * `[attributes] modifiers function [&]name(params)[: type]` then a lazily parsed body or `;`, as a
   * CLASS_METHOD; EMPTY_INPUT with nothing consumed when no `function` follows the modifiers.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker method = builder.mark();
    Attributes.parseAttributesList(builder);
    ClassMemberModifiers.parseModifiers(builder, MODIFIERS);
    if (!builder.compareAndEat(PhpTokenTypes.kwFUNCTION)) {
      method.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    // Handles the optional `&` before the name, as in `function &get()`.
    IsReference.parse(builder);
    // keywords are valid method names
    if (builder.compare(PhpTokenTypes.tsKEYWORDS)) {
      // Remapping before the match lets `function list()` be read as IDENTIFIER instead of failing
      // the match.
      builder.remapToIdentifier();
    }
    builder.match(PhpTokenTypes.IDENTIFIER);
    if (builder.compareAndEat(PhpTokenTypes.chLPAREN)) {
      ParameterList.parse(builder, false);
      builder.match(PhpTokenTypes.chRPAREN);
    }
    else {
      // Without `(` the error is reported and parameters are skipped, but the return type and body
      // are still tried.
      builder.match(PhpTokenTypes.chLPAREN);
    }
    Function.parseReturnType(builder);
    if (builder.compare(PhpTokenTypes.chLBRACE)) {
      StatementList.parseFast(builder);
    }
    else {
      // Eats a `;` that ends a bodiless declaration; with neither `{` nor `;` here, the error
      // names both as expected.
      builder.match(BODY);
    }
    method.done(PhpStubElementTypes.CLASS_METHOD);
    return PhpStubElementTypes.CLASS_METHOD;
  }
}
