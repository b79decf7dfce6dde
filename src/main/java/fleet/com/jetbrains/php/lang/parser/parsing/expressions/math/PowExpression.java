/*
 * Parses ** for UnaryExpression, with the left side from CloneExpression. When '**' follows, a
 * right side from UnaryExpression joins it under one POW_EXPRESSION node; otherwise the marker is
 * dropped and the left side's type is returned.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.math;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.AssignmentExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.CloneExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.UnaryExpression;

public final class PowExpression {
  /**
   * grammar: clone ('**' unary)?, right-associative; the right side may be signed, as in {@code 2 ** -1}.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker pow = builder.mark();
    IElementType result = CloneExpression.parse(builder);
    if (result != PhpElementTypes.EMPTY_INPUT && builder.compareAndEat(PhpTokenTypes.opPOW)) {
      // UnaryExpression falls back to this method, so 2 ** 3 ** 2 groups as 2 ** (3 ** 2).
      AssignmentExpression.parseOperand(builder, UnaryExpression::parse);
      pow.done(PhpElementTypes.POW_EXPRESSION);
      return PhpElementTypes.POW_EXPRESSION;
    }
    pow.drop();
    return result;
  }
}
