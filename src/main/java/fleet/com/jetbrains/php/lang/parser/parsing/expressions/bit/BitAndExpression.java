/*
 * Parses the '&' level, which BitXorExpression calls for its operands, through the shared helper
 * in AdditiveExpression, labelling each combined node BIT_EXPRESSION.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.bit;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.comparison.EqualityExpression;

public final class BitAndExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opBIT_AND);

  /**
   * grammar: equality ('&' equality)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Equality is the operand level, so $a & $b == $c takes $b == $c as the right operand.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.BIT_EXPRESSION,
                                                         EqualityExpression::parse);
  }
}
