/*
 * Chooses the operand form from the current token and returns the type of the node built;
 * PostfixExpression reaches it. Closures come first and a failed try falls through, because static
 * can also start a name. Variables and parenthesized expressions share a marker opened before the
 * token, which parseChain or done closes. Other forms drop that marker before their parser runs,
 * with keyword forms and then Scalar.parse last.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.StaticClassConstant;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Array;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Scalar;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EVAL_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EXIT_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.FIELD_REFERENCE;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ISSET_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.MATCH_ARM;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.MATCH_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.PARENTHESIZED_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.THROW_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.YIELD_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.YIELD_FROM_EXPRESSION;

/**
 * The operands of every operator: variables and their chains, names, calls, literals, closures and
 * the keyword forms. Each builds its own node.
 */
public final class PrimaryExpression {
  /**
   * Tokens that may open a closure; static is also in NAME_START, so a match here is only an
   * attempt.
   */
  private static final TokenSet CLOSURE_START = TokenSet.create(kwFUNCTION, kwFN, kwSTATIC, ATTRIBUTE_START);
  private static final TokenSet NAME_START = TokenSet.create(IDENTIFIER, NAMESPACE_RESOLUTION, kwNAMESPACE, kwSTATIC);
  private static final TokenSet INCLUDE = TokenSet.create(kwINCLUDE, kwINCLUDE_ONCE, kwREQUIRE, kwREQUIRE_ONCE);
  /**
   * Expression.parse as a ParserPart, so the list helper can parse the isset arguments and the
   * match arm conditions.
   */
  private static final ParserPart EXPRESSION = Expression::parse;

  /**
   * Returns the type of the node built, or EMPTY_INPUT with nothing consumed.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    if (builder.compare(CLOSURE_START)) {
      // Written out in full because the simple name Function refers to the imported
      // calls.Function, which parseName uses.
      IElementType closure = fleet.com.jetbrains.php.lang.parser.parsing.functions.Function.parse(builder, true);
      if (closure != EMPTY_INPUT) {
        return closure;
      }
    }
    PsiBuilder.Marker marker = builder.mark();
    if (builder.compare(VARIABLE) || builder.compare(DOLLAR) || builder.compare(DOLLAR_LBRACE)) {
      IElementType result = Variable.parse(builder);
      marker.done(result);
      return result;
    }
    if (builder.compare(chLPAREN)) {
      parseParens(builder);
      // The result of parseParens is ignored because '(' was just checked. The marker still stands
      // before '(', so parseChain receives it with PARENTHESIZED_EXPRESSION as the type to close
      // it with.
      return Variable.parseChain(builder, marker, PARENTHESIZED_EXPRESSION, true);
    }
    marker.drop();
    if (builder.compare(kwARRAY) || builder.compare(chLBRACKET)) {
      return Array.parse(builder);
    }
    if (builder.compare(kwLIST)) {
      return AssignmentExpression.parseArrayLiteral(builder, true);
    }
    if (builder.compare(kwPRINT)) {
      return PrintExpression.parse(builder);
    }
    if (builder.compare(kwMATCH)) {
      return parseMatch(builder);
    }
    if (builder.compare(NAME_START)) {
      return parseName(builder);
    }
    IElementType result = parseKeywordExpression(builder);
    // When no keyword matches, Scalar.parse's result, EMPTY_INPUT included, becomes the result of
    // the whole method.
    return result != EMPTY_INPUT ? result : Scalar.parse(builder);
  }

  /**
   * grammar: '(' expression ')'. Returns PARENTHESIZED_EXPRESSION at '(' and the caller completes the
   * node; EMPTY_INPUT with nothing consumed elsewhere.
   */
  public static IElementType parseParens(PhpPsiBuilder builder) {
    if (!builder.compareAndEat(chLPAREN)) {
      return EMPTY_INPUT;
    }
    // An empty pair () is reported as a missing expression, and a missing ')' is left to
    // builder.match; PARENTHESIZED_EXPRESSION is returned in both cases.
    Expression.parseRequired(builder);
    builder.match(chRPAREN);
    return PARENTHESIZED_EXPRESSION;
  }

  /**
   * Class constants, static fields, calls (through calls.Function) and constants, with what follows them.
   */
  private static IElementType parseName(PhpPsiBuilder builder) {
    IElementType result = StaticClassConstant.parse(builder);
    if (result != EMPTY_INPUT) {
      return result;
    }
    // A::$x with no call after it is a field; A::$x(...) is left to calls.Function.
    PsiBuilder.Marker marker = builder.mark();
    // Both markers start at the same token. field is handed to parseVariableWithoutObjects for the
    // class-and-variable part, while marker stays open for parseChain or the rollback.
    PsiBuilder.Marker field = builder.mark();
    // The conditions short-circuit, so a class reference without :: or without a variable after it
    // ends this test, and the tokens it consumed are undone by the rollback.
    if (ClassReference.parse(builder) != EMPTY_INPUT && builder.compareAndEat(SCOPE_RESOLUTION) &&
        (builder.compare(VARIABLE) || builder.compare(DOLLAR))) {
      result = Variable.parseVariableWithoutObjects(builder, field, FIELD_REFERENCE);
      if (!builder.compare(chLPAREN)) {
        // A plain VARIABLE result is passed on as FIELD_REFERENCE; any other type from the
        // variable parser is kept.
        return Variable.parseChain(builder, marker, result == PhpStubElementTypes.VARIABLE ? FIELD_REFERENCE : result, true);
      }
    }
    // Also reached when '(' follows the field; rollbackTo rewinds to the start of the name and
    // discards field together with any node it closed.
    marker.rollbackTo();
    marker = builder.mark();
    result = Function.parse(builder);
    if (result != EMPTY_INPUT) {
      return Variable.parseChain(builder, marker, result, true);
    }
    marker.drop();
    return Scalar.parse(builder);
  }

  /**
   * isset, empty, eval, exit/die, include/require, throw, yield and yield from.
   */
  private static IElementType parseKeywordExpression(PhpPsiBuilder builder) {
    // One marker spans the keyword and its operands; each branch only picks the node type, and the
    // marker is closed once after the branches.
    PsiBuilder.Marker marker = builder.mark();
    IElementType type;
    if (builder.compareAndEat(kwISSET)) {
      builder.match(chLPAREN);
      if (ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, EXPRESSION, true) == 0) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
      }
      builder.match(chRPAREN);
      type = ISSET_EXPRESSION;
    }
    else if (builder.compare(kwEMPTY) || builder.compare(kwEVAL)) {
      // The type is read before advanceLexer, while the keyword is still the current token.
      type = builder.compare(kwEMPTY) ? EMPTY_EXPRESSION : EVAL_EXPRESSION;
      builder.advanceLexer();
      builder.match(chLPAREN);
      Expression.parseRequired(builder);
      builder.match(chRPAREN);
    }
    else if (builder.compareAndEat(kwEXIT)) {
      // The parentheses and the expression inside them are both optional, so exit, exit() and
      // exit(1) all give EXIT_EXPRESSION with no error.
      if (builder.compareAndEat(chLPAREN)) {
        Expression.parse(builder);
        builder.match(chRPAREN);
      }
      type = EXIT_EXPRESSION;
    }
    else if (builder.compare(INCLUDE) || builder.compare(kwTHROW)) {
      // The type is chosen before the keyword is skipped, as for empty and eval; throw and every
      // include form report a missing operand.
      type = builder.compare(kwTHROW) ? THROW_EXPRESSION : PhpStubElementTypes.INCLUDE_EXPRESSION;
      builder.advanceLexer();
      Expression.parseRequired(builder);
    }
    else if (builder.compareAndEat(kwYIELD_FROM)) {
      AssignmentExpression.parseOperand(builder, AssignmentExpression::parse);
      type = YIELD_FROM_EXPRESSION;
    }
    else if (builder.compareAndEat(kwYIELD)) {
      // A bare yield is fine; yield $key => $value yields a pair.
      if (AssignmentExpression.parse(builder) != EMPTY_INPUT && builder.compareAndEat(opHASH_ARRAY)) {
        // A yield whose first expression is empty never looks for '=>', so the arrow is left for
        // the caller.
        AssignmentExpression.parseOperand(builder, AssignmentExpression::parse);
      }
      type = YIELD_EXPRESSION;
    }
    else {
      marker.drop();
      return EMPTY_INPUT;
    }
    marker.done(type);
    return type;
  }

  /**
   * grammar: 'match' '(' expression ')' '{' (arm (',' arm)* ','?)? '}', arm: ('default' | expression
   * (',' expression)* ','?) '=>' expression
   */
  private static IElementType parseMatch(PhpPsiBuilder builder) {
    PsiBuilder.Marker match = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    Expression.parseRequired(builder);
    builder.match(chRPAREN);
    builder.match(chLBRACE);
    while (!builder.compare(chRBRACE) && !builder.eof()) {
      PsiBuilder.Marker arm = builder.mark();
      // default stands for the whole condition list; otherwise zero conditions end the arm list
      // with an error.
      if (!builder.compareAndEat(kwDEFAULT) &&
          ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, EXPRESSION, true) == 0) {
        // Dropping rather than closing keeps an empty MATCH_ARM out of the tree.
        arm.drop();
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
        break;
      }
      builder.match(opHASH_ARRAY);
      Expression.parseRequired(builder);
      arm.done(MATCH_ARM);
      // After a comma the while test sees '}' and ends the loop, so a trailing comma as in { 1 =>
      // 'a', } is accepted; with no comma the arm list ends here.
      if (!builder.compareAndEat(opCOMMA)) {
        break;
      }
    }
    builder.match(chRBRACE);
    match.done(MATCH_EXPRESSION);
    return MATCH_EXPRESSION;
  }
}
