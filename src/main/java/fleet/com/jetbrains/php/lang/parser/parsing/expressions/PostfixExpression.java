/*
 * Parses a primary expression with at most one trailing ++ or --, for CloneExpression when neither
 * clone nor new matches.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

public final class PostfixExpression {
  /**
   * grammar: primary ('++' | '--')?
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker postfix = builder.mark();
    IElementType result = PrimaryExpression.parse(builder);
    // An empty primary never looks for the operator, so a stray ++ is left unconsumed for the
    // caller.
    if (result != PhpElementTypes.EMPTY_INPUT &&
        (builder.compareAndEat(PhpTokenTypes.opINCREMENT) || builder.compareAndEat(PhpTokenTypes.opDECREMENT))) {
      // Shares UNARY_EXPRESSION with the prefix forms; here the operator token comes last in the
      // node.
      postfix.done(PhpElementTypes.UNARY_EXPRESSION);
      return PhpElementTypes.UNARY_EXPRESSION;
    }
    postfix.drop();
    return result;
  }
}
