/*
 * Parses ?: chains over CoalesceExpression. Each '?' closes the marker over everything so far as
 * TERNARY_EXPRESSION, and precede opens a new one before it. So a ? b : c ? d : e makes the first
 * ternary the condition of the second.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

public final class TernaryExpression {
  /**
   * grammar: coalesce ('?' expression? ':' coalesce)*, left-associative; {@code a ?: b} is the short form.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker ternary = builder.mark();
    IElementType result = CoalesceExpression.parse(builder);
    while (result != PhpElementTypes.EMPTY_INPUT && builder.compareAndEat(PhpTokenTypes.opQUEST)) {
      if (!builder.compareAndEat(PhpTokenTypes.opCOLON)) {
        Expression.parseRequired(builder);
        builder.match(PhpTokenTypes.opCOLON);
      }
      // The else side is coalesce-level, so another '?' is taken by the next pass instead of
      // nesting on the right.
      AssignmentExpression.parseOperand(builder, CoalesceExpression::parse);
      ternary.done(PhpElementTypes.TERNARY_EXPRESSION);
      ternary = ternary.precede();
      result = PhpElementTypes.TERNARY_EXPRESSION;
    }
    ternary.drop();
    return result;
  }
}
