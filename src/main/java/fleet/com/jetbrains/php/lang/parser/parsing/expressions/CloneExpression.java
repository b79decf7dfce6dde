/*
 * Parses the left operand level of ** just above postfix. A clone keyword wraps its operand in a
 * CLONE_EXPRESSION node, and a new expression is wrapped as NEW_EXPRESSION. Any other token drops
 * the marker and returns what PostfixExpression builds.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.NewExpression;

public final class CloneExpression {
  /**
   * grammar: 'clone' clone | new_expression | postfix
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker expression = builder.mark();
    if (builder.compareAndEat(PhpTokenTypes.kwCLONE)) {
      // Recursing here lets clone clone $a nest; an empty operand is reported, yet the node is
      // still closed as CLONE_EXPRESSION.
      if (parse(builder) == PhpElementTypes.EMPTY_INPUT) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
      }
      expression.done(PhpElementTypes.CLONE_EXPRESSION);
      return PhpElementTypes.CLONE_EXPRESSION;
    }
    if (NewExpression.parse(builder) != PhpElementTypes.EMPTY_INPUT) {
      expression.done(PhpElementTypes.NEW_EXPRESSION);
      return PhpElementTypes.NEW_EXPRESSION;
    }
    expression.drop();
    return PostfixExpression.parse(builder);
  }
}
