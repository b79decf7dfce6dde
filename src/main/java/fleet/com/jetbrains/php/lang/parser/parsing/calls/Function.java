/*
 * Parses PHP call expressions: define(...) calls, calls through variables, plain and
 * namespace-qualified function calls, and static member access through ::. Their argument lists
 * may hold named arguments, by-reference markers, spread ..., or the first-class callable form
 * "(...)". parse tries these forms in order and rolls the builder back to its start whenever a
 * form does not fit, returning EMPTY_INPUT so callers can try other expressions. Most paths return
 * the element type for the caller to complete its own marker with. The define path completes its
 * node itself.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.calls;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.PrimaryExpression;

import org.jetbrains.annotations.NotNull;

public final class Function {
  /**
   * These are the tokens reported as expected when nothing valid follows "::".
   */
  private static final TokenSet AFTER_SCOPE_RES = TokenSet
    .create(PhpTokenTypes.VARIABLE, PhpTokenTypes.IDENTIFIER, PhpTokenTypes.DOLLAR, PhpTokenTypes.chLBRACE);

  /**
   * Parses one call argument. An & is eaten first, and if a plain variable follows it becomes the
   * argument. Otherwise only the variable attempt is rolled back, so the & stays consumed and the
   * rest is parsed as an ordinary expression.
   */
  private static final ParserPart PARAM_LIST_PARSER_PART = new ParserPart() {
    @Override
    public IElementType parse(PhpPsiBuilder builder) {
      boolean optionalNameParsed = parseOptionalName(builder);

      builder.compareAndEat(PhpTokenTypes.opVARIADIC);

      if (builder.compareAndEat(PhpTokenTypes.opBIT_AND)) {
        PsiBuilder.Marker var = builder.mark();
        IElementType result = Variable.parse(builder);
        if (result == PhpStubElementTypes.VARIABLE) {
          var.done(PhpStubElementTypes.VARIABLE);
          return result;
        }
        else {
          var.rollbackTo();
        }
      }

      IElementType expression = Expression.parse(builder);

      // A label with no value, as in "f(a: )", returns EXPRESSION instead of EMPTY_INPUT, so the
      // list parser does not treat it as the end of the arguments.
      if (expression == PhpElementTypes.EMPTY_INPUT && optionalNameParsed) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
        return PhpElementTypes.EXPRESSION;
      }

      return expression;
    }
  };

  private static boolean parseOptionalName(PhpPsiBuilder builder) {
    // Rolling back when no label is found restores an identifier that is not followed by a colon,
    // so it can be parsed again as an expression.
    PsiBuilder.Marker nameIdentifier = builder.mark();

    if (eatNamedArgumentPart(builder)) {
      nameIdentifier.drop();
      return true;
    }
    else {
      nameIdentifier.rollbackTo();
      return false;
    }
  }

  /**
   * <pre>
   * identifier ":"
   * keyword (converted to the identifier) ":"
   * </pre>
   */
  private static boolean eatNamedArgumentPart(PhpPsiBuilder builder) {
    // A keyword directly followed by : is used as an argument name, so it is remapped to an
    // identifier before both tokens are consumed.
    if (builder.compare(PhpTokenTypes.tsKEYWORDS) && builder.lookAhead() == PhpTokenTypes.opCOLON) {
      // convert the keyword to an identifier
      builder.remapToIdentifier();
      builder.advanceLexer(); // identifier
      builder.advanceLexer(); // ':'
      return true;
    }
    return builder.compareAndEat(PhpTokenTypes.IDENTIFIER) && builder.compareAndEat(PhpTokenTypes.opCOLON);
  }

  /**
   * Matches "define" case-insensitively, with an optional leading namespace separator, and only
   * when ( follows it. The node is completed here as a function call or callable, so the DEFINE
   * result only tells the caller that this form was recognized.
   */
  public static IElementType tryToParseDefine(PhpPsiBuilder builder) {
    PsiBuilder.Marker functionCall = builder.mark();
    PsiBuilder.Marker namespace = builder.mark();
    if (builder.compareAndEat(PhpTokenTypes.NAMESPACE_RESOLUTION)) {
      namespace.done(PhpElementTypes.NS_REFERENCE);
    }
    else {
      namespace.drop();
    }

    if (builder.compare(PhpTokenTypes.IDENTIFIER)) {
      String text = builder.getTokenText();
      if (text != null && text.equalsIgnoreCase("define")) {
        builder.advanceLexer();
        if (builder.compare(PhpTokenTypes.chLPAREN)) {
          functionCall.done(parseFunctionCallParamListOrCallable(builder, true));

          return PhpStubElementTypes.DEFINE;
        }
      }
    }

    // This rollback also discards the NS_REFERENCE node that may have been completed inside the
    // call marker.
    functionCall.rollbackTo();
    return PhpElementTypes.EMPTY_INPUT;
  }

  /**
   * Parses the first-class callable syntax {@code (...)}.
   */
  private static boolean tryParseFirstClassCallable(PhpPsiBuilder builder) {
    // All three tokens must appear in sequence. Otherwise the rollback leaves the ( for the
    // ordinary argument list parser.
    final PsiBuilder.Marker marker = builder.mark();
    if (builder.compareAndEat(PhpTokenTypes.chLPAREN)
        && builder.compareAndEat(PhpTokenTypes.opVARIADIC)
        && builder.compareAndEat(PhpTokenTypes.chRPAREN)) {
      marker.drop();
      return true;
    }
    marker.rollbackTo();
    return false;
  }

  public static IElementType parse(PhpPsiBuilder builder) {
    IElementType result;
    PsiBuilder.Marker variable;

    result = tryToParseDefine(builder);
    if (result != PhpElementTypes.EMPTY_INPUT) {
      return result;
    }

    //build 'function_call' or 'callable_function'
    variable = builder.mark();
    // A variable callee, such as a call through "$f", is completed here, and its argument list
    // follows directly.
    result = Variable.parseVariableWithoutObjects(builder);
    if (result != PhpElementTypes.EMPTY_INPUT) {
      variable.done(result);

      return parseFunctionCallParamListOrCallable(builder, true);
    }
    variable.drop();

    PsiBuilder.Marker rollback = builder.mark();
    Namespace.parseReference(builder);

    // After an optional namespace prefix, the callee must be a name, static, or a parenthesized
    // expression.
    if (!builder.compare(PhpTokenTypes.IDENTIFIER) && !builder.compare(PhpTokenTypes.kwSTATIC) && !builder.compare(PhpTokenTypes.chLPAREN)) {
      rollback.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }

    // A parenthesized callee is kept only when it parses as PARENTHESIZED_EXPRESSION. Otherwise
    // the builder is rewound to the ( itself.
    if (builder.compare(PhpTokenTypes.chLPAREN)) {
      PsiBuilder.Marker parens = builder.mark();
      IElementType parse = PrimaryExpression.parseParens(builder);
      if (parse == PhpElementTypes.PARENTHESIZED_EXPRESSION) {
        parens.done(PhpElementTypes.PARENTHESIZED_EXPRESSION);
      }
      else {
        parens.rollbackTo();
      }
    }
    else {
      builder.advanceLexer();
    }
    // A callee followed by ( is a function call; dropping the rollback marker keeps any namespace
    // reference already built.
    if (builder.compare(PhpTokenTypes.chLPAREN)) {
      rollback.drop();
      return parseFunctionCallParamListOrCallable(builder, true);
    }

    // On "::" the builder rewinds to the start and parses the same tokens again as a class
    // reference.
    if (builder.compare(PhpTokenTypes.SCOPE_RESOLUTION)) {
      rollback.rollbackTo();

      rollback = builder.mark();
      ClassReference.parse(builder);
      builder.match(PhpTokenTypes.SCOPE_RESOLUTION);

      // A keyword after "::", as in "A::class", gives a class constant reference, or a method call
      // when ( follows it.
      if (builder.compareAndEat(PhpTokenTypes.tsKEYWORDS)) {
        rollback.drop();

        if (builder.compare(PhpTokenTypes.chLPAREN)) {
          return parseFunctionCallParamListOrCallable(builder, false);
        }
        return PhpElementTypes.CLASS_CONSTANT_REFERENCE;
      }
      else if (builder.compareAndEat(PhpTokenTypes.IDENTIFIER)) {
        if (builder.compare(PhpTokenTypes.chLPAREN)) { // class_entry_type "::" identifier
          rollback.drop();
          return parseFunctionCallParamListOrCallable(builder, false);
        }
        else {
          // "A::NAME" without ( is not a call, so everything is rolled back and the caller parses
          // it as some other expression.
          rollback.rollbackTo();
          return PhpElementTypes.EMPTY_INPUT;
        }
      }
      else if (builder.compareAndEat(PhpTokenTypes.chLBRACE)) {
        // class_name::{expression}
        IElementType parse = Expression.parse(builder);
        if (parse == PhpElementTypes.EMPTY_INPUT) {
          builder.error(PhpParserErrors.expected(PhpBundle.message("expression1")));
        }

        builder.match(PhpTokenTypes.chRBRACE);
        rollback.drop();

        if (builder.compare(PhpTokenTypes.chLPAREN)) {
          return parseFunctionCallParamListOrCallable(builder, false);
        }

        return PhpElementTypes.CLASS_CONSTANT_REFERENCE;
      }

      // precede opens a marker that starts before the class reference, so a non-variable result
      // wraps the class reference and "::" together.
      variable = rollback.precede();

      result = parseVariable(builder, rollback);
      if (result == PhpElementTypes.EMPTY_INPUT) {
        // A VARIABLE result was already completed inside parseVariable, so the outer marker is
        // dropped. Any other non-empty result is completed on the wrapper.
        builder.error(PhpParserErrors.expected(AFTER_SCOPE_RES));
        variable.drop();
      }
      else if (result == PhpStubElementTypes.VARIABLE) {
        variable.drop();
      }
      else {
        variable.done(result);
      }

      // On this path the argument list is parsed in every case, producing a method-reference type.
      return parseFunctionCallParamListOrCallable(builder, false);
    }

    rollback.rollbackTo();
    return PhpElementTypes.EMPTY_INPUT;
  }

  @NotNull
  public static IElementType parseFunctionCallParamListOrCallable(PhpPsiBuilder builder, boolean isFunction) {
    if (tryParseFirstClassCallable(builder)) {
      return isFunction ? PhpElementTypes.CALLABLE_FUNCTION : PhpElementTypes.CALLABLE_METHOD;
    }
    parseFunctionCallParameterList(builder);
    return isFunction ? PhpElementTypes.FUNCTION_CALL : PhpElementTypes.METHOD_REFERENCE;
  }

  /**
   * Only VARIABLE results get a node here; any other result is left for the caller to wrap.
   */
  private static IElementType parseVariable(PhpPsiBuilder builder, PsiBuilder.Marker rollback) {
    final PsiBuilder.Marker variable = builder.mark();

    IElementType result = Variable.parseVariableWithoutObjects(builder, rollback, PhpElementTypes.FIELD_REFERENCE);

    if (result == PhpStubElementTypes.VARIABLE) {
      variable.done(result);
    }
    else {
      variable.drop();
    }

    return result;
  }


  public static void parseFunctionCallParameterList(PhpPsiBuilder builder) {
    builder.match(PhpTokenTypes.chLPAREN);

    PsiBuilder.Marker paramList = builder.mark();

    // The first argument is parsed before the helper is called and passed to it as the lead
    // expression; the same parser part handles each argument after it.
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(
      builder,
      PARAM_LIST_PARSER_PART.parse(builder),
      PARAM_LIST_PARSER_PART,
      true
    );
    // A comma still present when the list parser stops is eaten and reported as a missing
    // expression.
    if (builder.compareAndEat(PhpTokenTypes.opCOMMA)) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }

    // The PARAMETER_LIST node starts after ( and ends before ), so the parentheses stay outside
    // it.
    paramList.done(PhpElementTypes.PARAMETER_LIST);

    builder.match(PhpTokenTypes.chRPAREN);
  }
}
