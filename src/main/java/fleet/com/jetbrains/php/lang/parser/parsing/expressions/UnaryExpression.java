/*
 * Parses prefix operators and casts between InstanceofExpression and PowExpression. A prefix or
 * cast token gets one marker, the token is skipped, and the operand recurses into this method. So
 * -2 ** 2 reads as -(2 ** 2): the operand call falls through to PowExpression, which takes the
 * whole power.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.logical.NotExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.PowExpression;

public final class UnaryExpression {
  private static final TokenSet PREFIX = TokenSet.create(PhpTokenTypes.opMINUS, PhpTokenTypes.opPLUS, PhpTokenTypes.opNEGATE,
                                                         PhpTokenTypes.opINCREMENT, PhpTokenTypes.opDECREMENT,
                                                         PhpTokenTypes.opSILENCE);

  /**
   * grammar: ('-' | '+' | '~' | '++' | '--' | '@') unary | cast unary | pow. A '!' here starts a
   * not_expression, as in {@code -!$a}.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    // Handing '!' to NotExpression lets its operand take in instanceof, which an operand parsed
    // here would not.
    if (builder.compare(PhpTokenTypes.opNOT)) {
      return NotExpression.parse(builder);
    }
    // Read before advanceLexer, while the cast token is still current; it later picks the node
    // type.
    boolean cast = builder.compare(PhpTokenTypes.tsCAST_OPERATORS);
    if (!cast && !builder.compare(PREFIX)) {
      return PowExpression.parse(builder);
    }
    PsiBuilder.Marker unary = builder.mark();
    builder.advanceLexer();
    AssignmentExpression.parseOperand(builder, UnaryExpression::parse);
    IElementType type = cast ? PhpElementTypes.CAST_EXPRESSION : PhpElementTypes.UNARY_EXPRESSION;
    unary.done(type);
    return type;
  }
}
