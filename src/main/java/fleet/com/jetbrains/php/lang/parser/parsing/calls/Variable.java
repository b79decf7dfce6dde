package fleet.com.jetbrains.php.lang.parser.parsing.calls;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.StaticClassConstant;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_ACCESS_EXPRESSION;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.ARRAY_INDEX;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.CLASS_CONSTANT_REFERENCE;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.FIELD_REFERENCE;

/**
 * Variables and the chains after an operand: {@code [..]}, {@code {..}}, {@code ->}, {@code ?->},
 * {@code ::} and calls. Unless a method says otherwise, the caller completes the outermost node with
 * the type returned.
 */
public final class Variable {
  private static final TokenSet INDEX_START = TokenSet.create(chLBRACKET, chLBRACE);
  private static final TokenSet CHAIN_START =
    TokenSet.create(chLBRACKET, chLBRACE, ARROW, NULLSAFE_ARROW, SCOPE_RESOLUTION, chLPAREN);
  private static final TokenSet MEMBER_NAME = TokenSet.create(IDENTIFIER);

  /**
   * A variable with its chain: VARIABLE for a plain {@code $a}, else the type of the last part, as
   * FIELD_REFERENCE for {@code $a->b} or FUNCTION_CALL for {@code $f()}. EMPTY_INPUT with nothing
   * consumed when no variable starts here.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker variable = builder.mark();
    if (!parseSimpleVariable(builder)) {
      variable.drop();
      return EMPTY_INPUT;
    }
    return parseChain(builder, variable, PhpStubElementTypes.VARIABLE, false);
  }

  /**
   * The chain after an operand: the open marker starts at the operand, which gets the given type. Each
   * part wraps what came before; the last part's type is returned, and the outermost node is completed
   * here when complete is set, else left to the caller (the marker is dropped).
   */
  public static IElementType parseChain(PhpPsiBuilder builder, PsiBuilder.Marker marker, IElementType type,
                                        boolean complete) {
    while (builder.compare(CHAIN_START)) {
      marker.done(type);
      marker = marker.precede();
      if (builder.compare(INDEX_START)) {
        parseArrayAccessWithOptionalIndex(builder);
        type = ARRAY_ACCESS_EXPRESSION;
      }
      else if (builder.compare(chLPAREN)) {
        type = Function.parseFunctionCallParamListOrCallable(builder, true);
      }
      else if (builder.compareAndEat(SCOPE_RESOLUTION)) {
        // $a::B, $a::b(), $a::$b, $a::class
        boolean field = parseMemberName(builder, StaticClassConstant.IDENTIFIER_OR_KEYWORD, "identifier");
        type = builder.compare(chLPAREN) ? Function.parseFunctionCallParamListOrCallable(builder, false)
               : field ? FIELD_REFERENCE : CLASS_CONSTANT_REFERENCE;
      }
      else {
        type = parseMethodCall(builder, type);
      }
    }
    if (complete) {
      marker.done(type);
    }
    else {
      marker.drop();
    }
    return type;
  }

  /**
   * {@code $a}, {@code $$a} or {@code ${expr}} with its {@code [..]} / {@code {..}} parts, but no
   * {@code ->}: VARIABLE, or ARRAY_ACCESS_EXPRESSION with the inner nodes built.
   */
  public static IElementType parseVariableWithoutObjects(PhpPsiBuilder builder) {
    PsiBuilder.Marker variable = builder.mark();
    if (!parseSimpleVariable(builder)) {
      variable.drop();
      return EMPTY_INPUT;
    }
    return parseIndexes(builder, variable, PhpStubElementTypes.VARIABLE);
  }

  /**
   * The same after {@code A::}: marker is open before the class reference and is always closed here.
   * A plain variable drops it and gives VARIABLE. With index parts, {@code A::$x} is completed as type
   * and each part wraps it; the outermost part is left to the caller.
   */
  public static IElementType parseVariableWithoutObjects(PhpPsiBuilder builder, PsiBuilder.Marker marker,
                                                         IElementType type) {
    if (!parseSimpleVariable(builder)) {
      marker.drop();
      return EMPTY_INPUT;
    }
    if (!builder.compare(INDEX_START)) {
      marker.drop();
      return PhpStubElementTypes.VARIABLE;
    }
    return parseIndexes(builder, marker, type);
  }

  /**
   * One member access at {@code ->} or {@code ?->}: the arrow, the name (an identifier, a variable or
   * {@code {expr}}) and the arguments if a call follows. Returns METHOD_REFERENCE (CALLABLE_METHOD for
   * {@code (...)}) or FIELD_REFERENCE; with no arrow here, nothing is consumed and type is returned.
   */
  public static IElementType parseMethodCall(PhpPsiBuilder builder, IElementType type) {
    if (!builder.compareArrowOrNullsafeArrow()) {
      return type;
    }
    builder.advanceLexer();
    parseMemberName(builder, MEMBER_NAME, "property.or.function");
    return builder.compare(chLPAREN) ? Function.parseFunctionCallParamListOrCallable(builder, false) : FIELD_REFERENCE;
  }

  /**
   * {@code [expr?]} or {@code {expr}}, the index in an ARRAY_INDEX node; the caller completes
   * ARRAY_ACCESS_EXPRESSION.
   */
  public static void parseArrayAccessWithOptionalIndex(PhpPsiBuilder builder) {
    boolean brace = builder.compare(chLBRACE);
    builder.advanceLexer();
    PsiBuilder.Marker index = builder.mark();
    if (Expression.parse(builder) != EMPTY_INPUT) {
      index.done(ARRAY_INDEX);
    }
    else {
      index.drop();
      if (brace) {
        builder.error(PhpParserErrors.getExpressionExpectedMessage());
      }
    }
    builder.match(brace ? chRBRACE : chRBRACKET);
  }

  /**
   * One part after the class name of {@code new}: {@code [..]}, {@code ->name} or {@code ::$name}, left
   * flat in the caller's node. EMPTY_INPUT with nothing consumed when none follows.
   */
  public static IElementType parseArrayDeref(PhpPsiBuilder builder) {
    if (builder.compare(chLBRACKET)) {
      parseArrayAccessWithOptionalIndex(builder);
      return ARRAY_ACCESS_EXPRESSION;
    }
    if (!builder.compareArrowOrNullsafeArrow() && !builder.compare(SCOPE_RESOLUTION)) {
      return EMPTY_INPUT;
    }
    builder.advanceLexer();
    parseMemberName(builder, MEMBER_NAME, "property.or.function");
    return FIELD_REFERENCE;
  }

  private static IElementType parseIndexes(PhpPsiBuilder builder, PsiBuilder.Marker marker, IElementType type) {
    while (builder.compare(INDEX_START)) {
      marker.done(type);
      marker = marker.precede();
      parseArrayAccessWithOptionalIndex(builder);
      type = ARRAY_ACCESS_EXPRESSION;
    }
    marker.drop();
    return type;
  }

  /**
   * {@code $a}, {@code $$a} or {@code ${expr}}; false with nothing consumed otherwise.
   */
  private static boolean parseSimpleVariable(PhpPsiBuilder builder) {
    if (builder.compareAndEat(VARIABLE)) {
      return true;
    }
    boolean dollar = builder.compareAndEat(DOLLAR);
    if (builder.compareAndEat(DOLLAR_LBRACE) || dollar && builder.compareAndEat(chLBRACE)) {
      Expression.parseRequired(builder);
      builder.match(chRBRACE);
    }
    else if (dollar) {
      PsiBuilder.Marker inner = builder.mark();
      if (parseSimpleVariable(builder)) {
        inner.done(PhpStubElementTypes.VARIABLE);
      }
      else {
        inner.drop();
        builder.error(PhpParserErrors.expected(VARIABLE));
      }
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * A member name: one of names, a variable (returns true) or {@code {expr}}; reports the missing name
   * by its message key.
   */
  private static boolean parseMemberName(PhpPsiBuilder builder, TokenSet names, String key) {
    if (builder.compareAndEat(names)) {
      return false;
    }
    PsiBuilder.Marker variable = builder.mark();
    if (parseSimpleVariable(builder)) {
      variable.done(PhpStubElementTypes.VARIABLE);
      return true;
    }
    variable.drop();
    if (builder.compareAndEat(chLBRACE)) {
      Expression.parseRequired(builder);
      builder.match(chRBRACE);
    }
    else {
      builder.error(PhpParserErrors.expected(PhpBundle.message(key)));
    }
    return false;
  }
}
