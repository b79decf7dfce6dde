/*
 * Parses the ordering comparisons that EqualityExpression calls for its operands, through the
 * shared helper in AdditiveExpression with RELATIONAL_EXPRESSION as the node type.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.comparison;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.ConcatenationExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class RelationalExpression {
  private static final TokenSet OPERATORS = TokenSet.create(
    PhpTokenTypes.opLESS, PhpTokenTypes.opLESS_OR_EQUAL, PhpTokenTypes.opGREATER,
    PhpTokenTypes.opGREATER_OR_EQUAL);

  /**
   * grammar: concatenation (('<' | '<=' | '>' | '>=') concatenation)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Concatenation is the operand level, so $a . $b < $c compares the joined string with $c; the
    // four operators share one node type.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.RELATIONAL_EXPRESSION,
                                                         ConcatenationExpression::parse);
  }
}
