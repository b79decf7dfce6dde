/*
 * Parses '*', '/' and '%' through the shared helper in AdditiveExpression, with NotExpression as
 * the operand parser and MULTIPLICATIVE_EXPRESSION as the node type.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.math;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.logical.NotExpression;

public final class MultiplicativeExpression {
  private static final TokenSet OPERATORS = TokenSet.create(PhpTokenTypes.opMUL, PhpTokenTypes.opDIV, PhpTokenTypes.opREM);

  /**
   * grammar: not_expression (('*' | '/' | '%') not_expression)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // With NotExpression below, $a * !$b needs no parentheses and !$a * $b negates only $a.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.MULTIPLICATIVE_EXPRESSION,
                                                         NotExpression::parse);
  }
}
