/*
 * Parses the || level that CoalesceExpression calls for its left side, with AndExpression as the
 * operand parser of the shared helper in AdditiveExpression.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.logical;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class OrExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opOR);

  /**
   * grammar: and_expression ('||' and_expression)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // && operands make $a || $b && $c read as $a || ($b && $c).
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.LOGICAL_EXPRESSION,
                                                         AndExpression::parse);
  }
}
