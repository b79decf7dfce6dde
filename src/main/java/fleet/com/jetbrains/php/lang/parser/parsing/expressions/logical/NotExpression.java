/*
 * Parses '!' for UnaryExpression and MultiplicativeExpression, handing any other token to
 * InstanceofExpression.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.logical;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.AssignmentExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.InstanceofExpression;

public final class NotExpression {
  /**
   * grammar: '!' not_expression | instanceof_expression. The operand takes in instanceof, so
   * {@code !$a instanceof B} negates the instanceof.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(PhpTokenTypes.opNOT)) {
      return InstanceofExpression.parse(builder);
    }
    PsiBuilder.Marker not = builder.mark();
    builder.advanceLexer();
    // The operand recurses into this method, so !!$a nests two UNARY_EXPRESSION nodes, and the
    // first non-'!' token starts an instanceof-level operand.
    AssignmentExpression.parseOperand(builder, NotExpression::parse);
    // The same node type as prefix minus and postfix ++; the tokens inside tell them apart.
    not.done(PhpElementTypes.UNARY_EXPRESSION);
    return PhpElementTypes.UNARY_EXPRESSION;
  }
}
