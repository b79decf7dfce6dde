package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_KEY;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_VALUE;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ASSIGNMENT_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.HASH_ARRAY_ELEMENT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.LIST_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.SELF_ASSIGNMENT_EXPRESSION;

/**
 * The assignment level: {@code variable = expr}, {@code variable = &expr}, the compound operators and
 * {@code list()}/{@code []} destructuring, right-associative; otherwise the ternary level.
 */
public final class AssignmentExpression {
  private static final TokenSet SELF_ASSIGNMENT = TokenSet.create(
    opPLUS_ASGN, opMINUS_ASGN, opMUL_ASGN, opDIV_ASGN, opREM_ASGN, opPOW_ASGN, opCONCAT_ASGN, opBIT_AND_ASGN, opBIT_OR_ASGN,
    opBIT_XOR_ASGN, opSHIFT_LEFT_ASGN, opSHIFT_RIGHT_ASGN, opCOALESCE_ASGN);
  private static final TokenSet ASSIGNMENT = TokenSet.orSet(SELF_ASSIGNMENT, TokenSet.create(opASGN));
  /** Tokens that may start the left side. */
  private static final TokenSet LEFT_START = TokenSet.create(
    VARIABLE, DOLLAR, DOLLAR_LBRACE, IDENTIFIER, NAMESPACE_RESOLUTION, kwNAMESPACE, kwSTATIC, kwLIST, chLBRACKET);
  /** Tokens of the left side outside brackets. */
  private static final TokenSet LEFT_PART = TokenSet.orSet(LEFT_START, TokenSet.create(
    ARROW, NULLSAFE_ARROW, SCOPE_RESOLUTION, chLPAREN, chLBRACE));
  private static final TokenSet OPENING = TokenSet.create(chLPAREN, chLBRACKET, chLBRACE, DOLLAR_LBRACE);
  private static final TokenSet CLOSING = TokenSet.create(chRPAREN, chRBRACKET, chRBRACE);

  /**
   * One element of a destructuring list: empty, {@code value} or {@code key => value}.
   */
  private static final ParserPart LIST_ELEMENT = builder -> {
    PsiBuilder.Marker element = builder.mark();
    PsiBuilder.Marker item = builder.mark();
    if (parseListItem(builder) == EMPTY_INPUT) {
      item.drop();
      element.drop();
      return EMPTY_INPUT;
    }
    boolean hash = builder.compare(opHASH_ARRAY);
    if (hash) {
      item.done(ARRAY_KEY);
      builder.advanceLexer();
      item = builder.mark();
      if (parseListItem(builder) == EMPTY_INPUT) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
      }
    }
    item.done(ARRAY_VALUE);
    if (hash) {
      element.done(HASH_ARRAY_ELEMENT);
    }
    else {
      element.drop();
    }
    return ARRAY_VALUE;
  };

  /**
   * grammar: assignment | ternary
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    IElementType result = parseWithoutPriority(builder);
    return result != EMPTY_INPUT ? result : TernaryExpression.parse(builder);
  }

  /**
   * A variable (or a destructuring list) followed by an assignment operator and its right side, in a
   * node of its own. Anything else is rolled back and gives EMPTY_INPUT.
   */
  public static IElementType parseWithoutPriority(PhpPsiBuilder builder) {
    if (!assignmentAhead(builder)) {
      return EMPTY_INPUT;
    }
    PsiBuilder.Marker assignment = builder.mark();
    if (builder.compare(kwLIST) || builder.compare(chLBRACKET)) {
      parseArrayLiteral(builder, builder.compare(kwLIST));
    }
    else {
      PrimaryExpression.parse(builder);
    }
    IElementType type = builder.compare(opASGN) ? ASSIGNMENT_EXPRESSION
                        : builder.compare(SELF_ASSIGNMENT) ? SELF_ASSIGNMENT_EXPRESSION : EMPTY_INPUT;
    if (type == EMPTY_INPUT) {
      assignment.rollbackTo();
      return EMPTY_INPUT;
    }
    builder.advanceLexer();
    if (type == ASSIGNMENT_EXPRESSION) {
      builder.compareAndEat(opBIT_AND);
    }
    if (parse(builder) == EMPTY_INPUT) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    assignment.done(type);
    return type;
  }

  /**
   * An operand that may be an assignment, as in {@code $a && $b = 1}; a missing one is reported.
   */
  public static IElementType parseOperand(PhpPsiBuilder builder, ParserPart parser) {
    IElementType result = parseWithoutPriority(builder);
    if (result == EMPTY_INPUT) {
      result = parser.parse(builder);
    }
    if (result == EMPTY_INPUT) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    return result;
  }

  /**
   * {@code list(...)} (isList) or {@code [...]} as a LIST_EXPRESSION: elements may be empty, keyed,
   * by reference or nested lists. EMPTY_INPUT with nothing consumed when it does not start here.
   */
  public static IElementType parseArrayLiteral(PhpPsiBuilder builder, boolean isList) {
    if (!builder.compare(isList ? kwLIST : chLBRACKET)) {
      return EMPTY_INPUT;
    }
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    if (isList) {
      builder.match(chLPAREN);
    }
    IElementType first = LIST_ELEMENT.parse(builder);
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, first, LIST_ELEMENT, true, true);
    builder.match(isList ? chRPAREN : chRBRACKET);
    list.done(LIST_EXPRESSION);
    return LIST_EXPRESSION;
  }

  private static IElementType parseListItem(PhpPsiBuilder builder) {
    if (builder.compare(kwLIST) || builder.compare(chLBRACKET)) {
      return parseArrayLiteral(builder, builder.compare(kwLIST));
    }
    if (builder.compareAndEat(opBIT_AND)) {
      PsiBuilder.Marker variable = builder.mark();
      IElementType result = Variable.parse(builder);
      if (result == EMPTY_INPUT) {
        variable.drop();
        builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
        return ARRAY_VALUE;
      }
      variable.done(result);
      return result;
    }
    return Expression.parse(builder);
  }

  /**
   * A token scan, building nothing: does an assignment operator follow a left side here? It keeps
   * the tentative parse of every expression from running twice.
   */
  private static boolean assignmentAhead(PhpPsiBuilder builder) {
    if (!builder.compare(LEFT_START)) {
      return false;
    }
    PsiBuilder.Marker scan = builder.mark();
    int depth = 0;
    boolean result = false;
    while (!builder.eof()) {
      if (depth == 0 && builder.compare(ASSIGNMENT)) {
        result = true;
        break;
      }
      if (builder.compare(OPENING)) {
        depth++;
      }
      else if (builder.compare(CLOSING) ? --depth < 0 : depth == 0 && !builder.compare(LEFT_PART)) {
        break;
      }
      builder.advanceLexer();
    }
    scan.rollbackTo();
    return result;
  }
}
