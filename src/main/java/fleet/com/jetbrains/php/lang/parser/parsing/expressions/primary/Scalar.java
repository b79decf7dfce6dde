/*
 * Parses a PHP scalar primary. It first tries a constant reference, then a common scalar from
 * StaticScalar. Only when neither matches and a `"` or backtick follows does it read an
 * interpolating string through parseStringLiteral. A constant reference or such a string is
 * completed here and passed to Array.tryParsingArrayDerefOrFunctionCall, so an index or call after
 * it can wrap it.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.StaticScalar;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_ACCESS_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_INDEX;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.CONSTANT_REF;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.FIELD_REFERENCE;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.SHELL_COMMAND;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.STRING;

/**
 * Constants, numbers and strings.
 */
public final class Scalar {
  private static final TokenSet INTERPOLATED_START = TokenSet.create(chLDOUBLE_QUOTE, chLBACKTRICK);
  /**
   * Index tokens allowed in an unbraced `"$a[..]"`: an integer (optionally preceded by a minus), a
   * bare word, or a variable.
   */
  private static final TokenSet SIMPLE_INDEX = TokenSet.create(INTEGER_LITERAL, IDENTIFIER, VARIABLE);

  /**
   * A constant reference ({@code A\B}), a number, a string or a heredoc, with any index or call after
   * it, in a node of its own. EMPTY_INPUT with nothing consumed otherwise.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker scalar = builder.mark();
    IElementType result = CONSTANT_REF;
    if (!StaticScalar.parseConstantReference(builder)) {
      // The rollback undoes whatever the failed attempt consumed and drops this marker, so a new
      // marker is taken before the string.
      scalar.rollbackTo();
      result = StaticScalar.parseCommonScalar(builder);
      // A common scalar, or no match at all, is returned as is, without the deref or call step
      // below.
      if (result != EMPTY_INPUT || !builder.compare(INTERPOLATED_START)) {
        return result;
      }
      scalar = builder.mark();
      result = parseStringLiteral(builder);
    }
    scalar.done(result);
    // The completed marker is passed on so that a following index or call can precede it; the type
    // returned comes from that call.
    return Array.tryParsingArrayDerefOrFunctionCall(builder, result, scalar);
  }

  /**
   * A single-quoted, double-quoted or backtick string; the caller completes the node with the type
   * returned: STRING, or SHELL_COMMAND for backticks. Interpolated parts become VARIABLE,
   * ARRAY_ACCESS_EXPRESSION and FIELD_REFERENCE nodes; {@code {$expr}} and {@code ${expr}} hold an
   * expression.
   */
  public static IElementType parseStringLiteral(PhpPsiBuilder builder) {
    if (builder.compareAndEat(chLSINGLE_QUOTE)) {
      while (builder.compareAndEat(StaticScalar.STRING_BODY)) {
      }
      builder.match(chRSINGLE_QUOTE);
      return STRING;
    }
    // Here the current token is taken to be the opening `"` or backtick, and it is eaten
    // unchecked.
    boolean shell = builder.compare(chLBACKTRICK);
    IElementType end = shell ? chRBACKTRICK : chRDOUBLE_QUOTE;
    builder.advanceLexer();
    // The loop also stops at a token that is neither body text nor an interpolation start, so
    // match(end) sees that token instead of the close.
    while (!builder.compare(end) && (builder.compareAndEat(StaticScalar.STRING_BODY) || parseInterpolation(builder))) {
    }
    builder.match(end);
    return shell ? SHELL_COMMAND : STRING;
  }

  /**
   * Returns false with nothing consumed when no interpolation starts here; otherwise it consumes
   * one part and returns true, so each pass of the caller's loop moves forward.
   */
  private static boolean parseInterpolation(PhpPsiBuilder builder) {
    if (builder.compare(chLBRACE) || builder.compare(DOLLAR_LBRACE)) {
      builder.advanceLexer();
      Expression.parseRequired(builder);
      builder.match(chRBRACE);
      return true;
    }
    if (!builder.compare(VARIABLE)) {
      return false;
    }
    PsiBuilder.Marker part = builder.mark();
    builder.advanceLexer();
    IElementType type = PhpStubElementTypes.VARIABLE;
    if (builder.compare(chLBRACKET) || builder.compareArrowOrNullsafeArrow()) {
      // Completing the variable first and then calling precede nests it: `"$a[0]"` yields
      // ARRAY_ACCESS_EXPRESSION around VARIABLE($a), `[`, ARRAY_INDEX(0) and `]`.
      part.done(type);
      part = part.precede();
      if (builder.compareAndEat(chLBRACKET)) {
        PsiBuilder.Marker index = builder.mark();
        builder.compareAndEat(opMINUS);
        builder.match(SIMPLE_INDEX);
        index.done(ARRAY_INDEX);
        builder.match(chRBRACKET);
        type = ARRAY_ACCESS_EXPRESSION;
      }
      else {
        // Eats the `->` or `?->`, then requires a property name: `"$a->b"` becomes FIELD_REFERENCE
        // around VARIABLE($a).
        builder.advanceLexer();
        builder.match(IDENTIFIER);
        type = FIELD_REFERENCE;
      }
    }
    part.done(type);
    return true;
  }
}
