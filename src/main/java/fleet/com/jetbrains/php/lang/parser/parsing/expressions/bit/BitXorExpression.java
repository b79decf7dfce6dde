/*
 * Parses the '^' level that BitOrExpression calls for its operands, through the shared helper in
 * AdditiveExpression with BIT_EXPRESSION as the node type.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.bit;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class BitXorExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opBIT_XOR);

  /**
   * grammar: bit_and ('^' bit_and)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // All three bit levels share BIT_EXPRESSION, so the operator token inside a node tells them
    // apart.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.BIT_EXPRESSION,
                                                         BitAndExpression::parse);
  }
}
