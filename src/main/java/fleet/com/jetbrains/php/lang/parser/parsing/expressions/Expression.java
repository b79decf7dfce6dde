package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.math.AdditiveExpression;

/**
 * The lowest levels: {@code or}, then {@code xor}, then {@code and}, each over the assignment level.
 */
public final class Expression {
  private static final TokenSet OR = TokenSet.create(PhpTokenTypes.opLIT_OR);
  private static final TokenSet XOR = TokenSet.create(PhpTokenTypes.opLIT_XOR);
  private static final TokenSet AND = TokenSet.create(PhpTokenTypes.opLIT_AND);

  /**
   * Builds the nodes of a whole expression. Returns EXPRESSION, or EMPTY_INPUT with nothing consumed.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    int start = builder.getCurrentOffset();
    IElementType result = AdditiveExpression.parseLeftAssociativeBinary(builder, OR, PhpElementTypes.LOGICAL_EXPRESSION,
                                                                        Expression::parseXor);
    // A binary level gives EMPTY_INPUT when only its last operand is missing, as in "1 +".
    boolean empty = result == PhpElementTypes.EMPTY_INPUT && builder.getCurrentOffset() == start;
    return empty ? PhpElementTypes.EMPTY_INPUT : PhpElementTypes.EXPRESSION;
  }

  /**
   * An expression that must be there: a missing one is reported.
   */
  public static IElementType parseRequired(PhpPsiBuilder builder) {
    IElementType result = parse(builder);
    if (result == PhpElementTypes.EMPTY_INPUT) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    return result;
  }

  private static IElementType parseXor(PhpPsiBuilder builder) {
    return AdditiveExpression.parseLeftAssociativeBinary(builder, XOR, PhpElementTypes.LOGICAL_EXPRESSION,
                                                         Expression::parseAnd);
  }

  private static IElementType parseAnd(PhpPsiBuilder builder) {
    return AdditiveExpression.parseLeftAssociativeBinary(builder, AND, PhpElementTypes.LOGICAL_EXPRESSION,
                                                         AssignmentExpression::parse);
  }
}
