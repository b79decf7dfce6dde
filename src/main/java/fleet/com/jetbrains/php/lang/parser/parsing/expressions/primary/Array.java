/*
 * Parses PHP array literals in both array(...) and [...] forms, building key, value and key-value
 * pair nodes per element, then wraps the literal in any trailing index accesses or calls. parse
 * marks the whole literal, parseInner consumes the brackets and hands elements to
 * ListParsingHelper with ElementPart as the per-element parser, and
 * tryParsingArrayDerefOrFunctionCall nests each following [ or ( around the previous node.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.AssignmentExpression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.chLBRACKET;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.chLPAREN;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.chRBRACKET;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.chRPAREN;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.kwARRAY;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.kwLIST;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.opBIT_AND;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.opHASH_ARRAY;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.opVARIADIC;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_ACCESS_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_CREATION_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_KEY;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_VALUE;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.HASH_ARRAY_ELEMENT;

public final class Array {

  /**
   * Returns ARRAY_VALUE for a by-reference element, whose variable node is already closed, so
   * ElementPart skips its usual key check; any other element is parsed as a plain expression.
   */
  private static IElementType parseArrayVariable(PhpPsiBuilder builder) {
    // A leading variadic token is consumed without a node of its own.
    builder.compareAndEat(opVARIADIC);
    if (builder.compareAndEat(opBIT_AND)) {
      PsiBuilder.Marker variableMarker = builder.mark();
      IElementType result = Variable.parse(builder);
      if (result == EMPTY_INPUT) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
        // The marker is dropped rather than closed so no empty variable node is left when the
        // variable is missing.
        variableMarker.drop();
      }
      else {
        variableMarker.done(result);
      }

      return ARRAY_VALUE;
    }

    return Expression.parse(builder);
  }

  /**
   * array : <br>
   * &nbsp; on : array(...) <br>
   * &nbsp; on : [...]
   */
  public static IElementType parse(PhpPsiBuilder b) {
    final PsiBuilder.Marker marker = b.mark();

    if (!b.compare(kwARRAY) && !b.compare(chLBRACKET)) {
      marker.drop();
      return EMPTY_INPUT;
    }

    marker.done(parseInner(b));

    return tryParsingArrayDerefOrFunctionCall(b, ARRAY_CREATION_EXPRESSION, marker);
  }

  /**
   * Parses any trailing array accesses and calls, wrapping the already parsed expression each time.
   */
  public static IElementType tryParsingArrayDerefOrFunctionCall(PhpPsiBuilder b,
                                                                                    IElementType result, PsiBuilder.Marker scalar) {
    // Example: [1][0]() yields ARRAY_CREATION_EXPRESSION, wrapped by ARRAY_ACCESS_EXPRESSION,
    // wrapped by the call's type; the last wrapper's type is returned, or the given result when
    // nothing follows.
    while (b.compare(chLBRACKET) || b.compare(chLPAREN)) {
      scalar = scalar.precede();

      if (b.compare(chLBRACKET)) {
        result = ARRAY_ACCESS_EXPRESSION;
        Variable.parseArrayAccessWithOptionalIndex(b);
      }
      else {
        result = Function.parseFunctionCallParamListOrCallable(b, true);
      }

      scalar.done(result);
    }

    return result;
  }

  public static IElementType parseInner(PhpPsiBuilder b) {
    if (!b.compare(kwARRAY) && !b.compare(chLBRACKET)) {
      return EMPTY_INPUT;
    }

    boolean longSyntax = b.compareAndEat(kwARRAY);

    if (longSyntax) {
      b.match(chLPAREN);
    }
    else {
      b.match(chLBRACKET);
    }

    // The first element is parsed here and passed in as the lead expression; PART parses each
    // later one.
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(b, PART.parse(b), PART, true, true);

    if (longSyntax) {
      b.match(chRPAREN);
    }
    else {
      b.match(chRBRACKET);
    }
    return ARRAY_CREATION_EXPRESSION;
  }

  public final static ParserPart PART = new ElementPart();


  /**
   * Wraps the given marker in an array access expression for each following index.
   */
  static public PsiBuilder.Marker tryParsingArrayDeref(PhpPsiBuilder b, PsiBuilder.Marker scalar) {
    // Returns the outermost closed marker so a caller can precede it again; with no [ it returns
    // the marker it was given.
    while (b.compare(chLBRACKET)) {
      scalar = scalar.precede();
      Variable.parseArrayAccessWithOptionalIndex(b);
      scalar.done(ARRAY_ACCESS_EXPRESSION);
    }
    return scalar;
  }

  /**
   * Parses one array element: the outer marker becomes HASH_ARRAY_ELEMENT only for a key => value
   * pair, and is dropped otherwise.
   */
  public static class ElementPart implements ParserPart {
    @Override
    public IElementType parse(PhpPsiBuilder b) {
      final PsiBuilder.Marker array = b.mark();
      PsiBuilder.Marker item = b.mark();

      IElementType result = parseVariable(b);
      // A by-reference or list element is finished as a value and is never checked for a following
      // =>.
      if (result == ARRAY_VALUE) {
        item.done(result);
        array.drop();
        return result;
      }

      if (result != EMPTY_INPUT) {
        // Example: 'k' => $v gives HASH_ARRAY_ELEMENT(ARRAY_KEY('k'), ARRAY_VALUE($v)), while a
        // bare $v gives only ARRAY_VALUE($v).
        boolean hash_array_element = b.compare(opHASH_ARRAY);
        if (hash_array_element) {
          item.done(ARRAY_KEY);
          b.advanceLexer();

          item = b.mark();
          IElementType hashValueType = parseVariable(b);
          // An empty value after => still closes ARRAY_VALUE, so the pair keeps its shape with the
          // error inside.
          if (hashValueType == EMPTY_INPUT) {
            b.error(PhpParserErrors.getExpressionExpectedMessage());
          }
        }

        item.done(ARRAY_VALUE);

        if (hash_array_element) {
          array.done(HASH_ARRAY_ELEMENT);
        }
        else {
          array.drop();
        }

        return ARRAY_VALUE;
      }

      // Both markers are dropped so nothing is left in the tree when no element is present.
      item.drop();
      array.drop();
      return EMPTY_INPUT;
    }

    private static IElementType parseVariable(PhpPsiBuilder b) {
      // A list(...) element is parsed as an array literal and counted as a finished value.
      if (b.compare(kwLIST)) {
        AssignmentExpression.parseArrayLiteral(b, true);
        return ARRAY_VALUE;
      }

      return parseArrayVariable(b);
    }
  }

}
