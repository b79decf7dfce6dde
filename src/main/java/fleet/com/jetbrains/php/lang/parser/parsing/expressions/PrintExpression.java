/*
 * Parses PHP's print construct, whose argument is parsed by this same method, so print print $x
 * nests. Without the keyword it falls back to assignment parsing and then bit-or parsing.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.bit.BitOrExpression;

public class PrintExpression {
  /**
   * grammar: {@code print AssignmentExpression }
   */
  public static IElementType parse(final PhpPsiBuilder builder) {
    final PsiBuilder.Marker expr = builder.mark();

    if (builder.compareAndEat(PhpTokenTypes.kwPRINT)) {
      // Recursing here lets the argument be another print or any assignment-level expression.
      final IElementType argument = parse(builder);
      if (argument == PhpElementTypes.EMPTY_INPUT) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
      }

      expr.done(PhpElementTypes.PRINT_EXPRESSION);
      return PhpElementTypes.PRINT_EXPRESSION;
    }

    // Nothing has been consumed yet, so dropping the marker leaves the tree as it was.
    expr.drop();

    IElementType result = AssignmentExpression.parseWithoutPriority(builder);
    if (result == PhpElementTypes.EMPTY_INPUT) {
      // If assignment parsing matched nothing, bit-or parsing gets a try at the same tokens.
      result = BitOrExpression.parse(builder);
    }
    return result;
  }
}
