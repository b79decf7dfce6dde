/*
 * Parses the '|' level through the shared helper in AdditiveExpression, with BitXorExpression as
 * the operand parser and BIT_EXPRESSION as the node type.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.bit;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class BitOrExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opBIT_OR);

  /**
   * grammar: bit_xor ('|' bit_xor)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Of the three bit levels this one binds loosest, so a | b ^ c & d groups as a | (b ^ (c &
    // d)).
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.BIT_EXPRESSION,
                                                         BitXorExpression::parse);
  }
}
