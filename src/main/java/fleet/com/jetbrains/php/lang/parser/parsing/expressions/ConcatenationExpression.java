/*
 * Parses the '.' level that RelationalExpression calls for its operands. It gives the shared
 * helper in AdditiveExpression its operator set, the CONCATENATION_EXPRESSION node type and
 * ShiftExpression as the operand parser.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.bit.ShiftExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class ConcatenationExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opCONCAT);

  /**
   * grammar: shift ('.' shift)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Shift is the operand level, so $a . $b << 1 takes $b << 1 as the right operand.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.CONCATENATION_EXPRESSION,
                                                         ShiftExpression::parse);
  }
}
