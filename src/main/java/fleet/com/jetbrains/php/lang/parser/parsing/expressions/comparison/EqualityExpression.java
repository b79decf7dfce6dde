/*
 * Parses the equality level that BitAndExpression calls for its operands, over
 * RelationalExpression, through the shared helper in AdditiveExpression.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.comparison;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

public final class EqualityExpression {
  /**
   * All five operator tokens share the EQUALITY_EXPRESSION type; the operator token inside the
   * node tells which test it is.
   */
  private static final TokenSet OPERATORS = TokenSet.create(
    PhpTokenTypes.opEQUAL, PhpTokenTypes.opNOT_EQUAL, PhpTokenTypes.opIDENTICAL,
    PhpTokenTypes.opNOT_IDENTICAL, PhpTokenTypes.opSPACESHIP);

  /**
   * grammar: relational (('==' | '!=' | '<>' | '===' | '!==' | '<=>') relational)*
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Relational operands make $a < $b == $c compare ($a < $b) with $c.
    return AdditiveExpression.parseLeftAssociativeBinary(builder, OPERATORS, PhpElementTypes.EQUALITY_EXPRESSION,
                                                         RelationalExpression::parse);
  }
}
