/*
 * Builds left-nested PSI nodes for chains of one binary operator set, and parse wires in plus and
 * minus over MultiplicativeExpression operands. Each operand after an operator goes through
 * subParse, which tries an assignment without priority, then the operand parser, and reports an
 * error if both come back empty.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.math;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.AssignmentExpression;

import java.util.function.Function;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.opMINUS;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.opPLUS;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;

public final class AdditiveExpression {

  private final static TokenSet
      ADDITIVE_OPERATORS = TokenSet.create(opPLUS, opMINUS);

  /**
   * Caps the nesting built by the loop: once curDepth passes 300, the rest of a long chain is
   * folded flat into one final node.
   */
  private static final int MAX_DEPTH = 300;

  public static IElementType parseLeftAssociativeBinary(PhpPsiBuilder builder, TokenSet operator, IElementType resType,
                                                        Function<PhpPsiBuilder, IElementType> rightPartParser) {
    PsiBuilder.Marker marker = builder.mark();
    IElementType result = rightPartParser.apply(builder);

    if (result != EMPTY_INPUT) {
      if (builder.compareAndEat(operator)) {
        boolean ignorePrecede = false;
        int curDepth = 0;
        result = subParse(builder, rightPartParser);
        marker.done(resType);

        // Wrapping the closed node in a new open marker makes the next operator take it as its
        // left side, so a + b - c becomes ((a + b) - c).
        marker = marker.precede();
        curDepth++;

        while (builder.compareAndEat(operator)) {
          result = subParse(builder, rightPartParser);
          if (!ignorePrecede && curDepth > MAX_DEPTH) {
            ignorePrecede = true;
          }
          if (!ignorePrecede) {
            marker.done(resType);
            marker = marker.precede();
            curDepth++;
          }
        }

        // Operands read after the cap sit in the still open marker, which closes here as one node
        // over them.
        if (ignorePrecede) {
          marker.done(resType);
          marker = marker.precede();
        }
      }
    }

    // Drops the last unused wrapper, or the first marker when no operator followed.
    marker.drop();
    return result;
  }

  public static IElementType parse(PhpPsiBuilder builder) {
    return parseLeftAssociativeBinary(builder, ADDITIVE_OPERATORS, PhpElementTypes.ADDITIVE_EXPRESSION,
        MultiplicativeExpression::parse);
  }

  private static IElementType subParse(PhpPsiBuilder builder, Function<PhpPsiBuilder, IElementType> rightSubPartParser) {
    IElementType result = AssignmentExpression.parseWithoutPriority(builder);
    if (result == EMPTY_INPUT) {
      result = rightSubPartParser.apply(builder);
    }
    if (result == EMPTY_INPUT) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    return result;
  }

}
