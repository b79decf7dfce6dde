/*
 * Parses compile-time constant expressions used in PHP initializers. The main parse tries, in
 * order, a class constant, a signed operand, an array literal, a constant name and a common
 * scalar, and it returns the type of the first attempt that matches. Array literals go through
 * StaticArrayPairList, which calls back into parse for each key and value, so arrays can nest. One
 * marker wraps every attempt and is rolled back when nothing matched.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.StaticClassConstant;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Array;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Scalar;

final public class StaticScalar {
  /**
   * Token sets for the opening quotes, body tokens and closing quotes of string literals.
   */
  public final static TokenSet STRING_START = TokenSet.create(PhpTokenTypes.chLSINGLE_QUOTE, PhpTokenTypes.chLDOUBLE_QUOTE);
  public final static TokenSet STRING_BODY = TokenSet.create(PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE,
                                                             PhpTokenTypes.STRING_NEW_LINE);
  public final static TokenSet STRING_END = TokenSet.create(PhpTokenTypes.chRSINGLE_QUOTE, PhpTokenTypes.chRDOUBLE_QUOTE);

  public static IElementType parse(final PhpPsiBuilder builder) {
    final PsiBuilder.Marker scalarPart = builder.mark();
    IElementType result = StaticClassConstant.parse(builder);

    // A class constant builds its own nodes, so the wrapper marker is dropped.
    if (result != PhpElementTypes.EMPTY_INPUT) {
      scalarPart.drop();
    }
    else if (builder.compareAndEat(PhpTokenTypes.opPLUS) || builder.compareAndEat(PhpTokenTypes.opMINUS)) {
      // The sign is consumed first and the operand is parsed recursively, so -+1 is accepted. The
      // node is STATIC_SCALAR whatever the operand returns.
      parse(builder);
      scalarPart.done(PhpElementTypes.STATIC_SCALAR);
      result = PhpElementTypes.STATIC_SCALAR;
    }
    else if (builder.compare(PhpTokenTypes.kwARRAY) || builder.compare(PhpTokenTypes.chLBRACKET)) {
      // For array( ... ), longSyntax makes the closer ) instead of ]. For [1, 2], brackets are
      // matched instead.
      final boolean longSyntax = builder.compareAndEat(PhpTokenTypes.kwARRAY);

      if (longSyntax) {
        builder.match(PhpTokenTypes.chLPAREN);
      }
      else {
        builder.match(PhpTokenTypes.chLBRACKET);
      }

      StaticArrayPairList.parse(builder);

      if (longSyntax) {
        builder.match(PhpTokenTypes.chRPAREN);
      }
      else {
        builder.match(PhpTokenTypes.chRBRACKET);
      }

      scalarPart.done(PhpElementTypes.ARRAY_CREATION_EXPRESSION);
      result = PhpElementTypes.ARRAY_CREATION_EXPRESSION;
    }
    else if (parseConstantReference(builder)) {
      scalarPart.done(PhpElementTypes.CONSTANT_REF);
      result = PhpElementTypes.CONSTANT_REF;
    }
    else if ((result = parseCommonScalar(builder)) != PhpElementTypes.EMPTY_INPUT) {
      scalarPart.drop();
      // already done inside
    }

    if (result == PhpElementTypes.EMPTY_INPUT) {
      // Restores the builder to where parsing started, undoing tokens and markers from the failed
      // attempts.
      scalarPart.rollbackTo();
    }

    return result;
  }

  public static boolean parseConstantReference(final PhpPsiBuilder builder) {
    // True only when a namespace reference is parsed and an identifier follows it.
    return Namespace.parseReference(builder) != null && builder.compareAndEat(PhpTokenTypes.IDENTIFIER);
  }

  /**
   * Parses a number, a single-quoted string or a heredoc.
   */
  public static IElementType parseCommonScalar(final PhpPsiBuilder builder) {
    if (builder.compare(PhpTokenTypes.tsNUMBERS) || builder.compare(PhpTokenTypes.chLSINGLE_QUOTE)) {
      final PsiBuilder.Marker scalar = builder.mark();
      final IElementType tokenType = builder.getTokenType();

      // A number gets a NUMBER node, but the method reports COMMON_SCALAR to its caller.
      if (PhpTokenTypes.tsNUMBERS.contains(tokenType)) {
        builder.advanceLexer();
        scalar.done(PhpElementTypes.NUMBER);
        return PhpElementTypes.COMMON_SCALAR;
      }

      // Scalar.parseStringLiteral chooses the string node's type. An array dereference or call on
      // the string marker may then extend the result.
      scalar.done(Scalar.parseStringLiteral(builder));

      return Array.tryParsingArrayDerefOrFunctionCall(builder, PhpElementTypes.STRING, scalar);
    }


    if (builder.compare(PhpTokenTypes.HEREDOC_START)) {
      final PsiBuilder.Marker heredoc = builder.mark();

      final String identifier = builder.getTokenText();
      builder.advanceLexer();

      // The heredoc opener's text must end in a line break; if it doesn't, an error is reported
      // and parsing continues.
      if (identifier == null || !identifier.endsWith("\n")) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("line.separator")));
      }

      // Contents are optional, so an empty heredoc is accepted, but the end token is required.
      builder.compareAndEat(PhpTokenTypes.HEREDOC_CONTENTS);
      builder.match(PhpTokenTypes.HEREDOC_END);

      heredoc.done(PhpElementTypes.HEREDOC);
      return PhpElementTypes.HEREDOC;
    }

    return PhpElementTypes.EMPTY_INPUT;
  }
}
