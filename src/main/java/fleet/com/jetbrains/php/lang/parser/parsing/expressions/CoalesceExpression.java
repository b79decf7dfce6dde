/*
 * Parses the ?? level that TernaryExpression calls for its operands, over OrExpression. When ??
 * follows a non-empty left side, one COALESCE_EXPRESSION node spans both sides; otherwise the
 * marker is dropped and the left side's type is returned unchanged.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.logical.OrExpression;

public final class CoalesceExpression {
  /**
   * grammar: or_expression ('??' coalesce)?, right-associative.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker coalesce = builder.mark();
    IElementType result = OrExpression.parse(builder);
    if (result != PhpElementTypes.EMPTY_INPUT && builder.compareAndEat(PhpTokenTypes.opCOALESCE)) {
      // The right side recurses into this method, so a ?? b ?? c groups as a ?? (b ?? c).
      AssignmentExpression.parseOperand(builder, CoalesceExpression::parse);
      coalesce.done(PhpElementTypes.COALESCE_EXPRESSION);
      return PhpElementTypes.COALESCE_EXPRESSION;
    }
    coalesce.drop();
    return result;
  }
}
