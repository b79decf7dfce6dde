/*
 * Parses a PHP named function, closure or short arrow closure from the token stream and returns
 * the element type it completed, or EMPTY_INPUT after rolling back. `parse` opens one marker
 * before any leading attributes and `static`, then follows one of two paths. With no `function`
 * keyword and closures allowed, it hands off to `parseShortArrowClosure`. Otherwise it reads the
 * `function` keyword, an optional `&`, the name, the parameters via ParameterList, an optional
 * `use` list and the return type, then hands the body to StatementList. The `use` list entries go
 * through the shared SoftVariableReferenceParserPart, and `parseReturnType` is public so other
 * rules can reuse it.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.functions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.Attributes;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;
import fleet.com.jetbrains.php.lang.parser.parsing.TypeDeclaration;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

public final class Function {
  /**
   * Reused for every `use` list; it has no fields, so sharing one instance carries no state
   * between parses.
   */
  private static final ParserPart SOFT_VARIABLE_REFERENCE_PARSER_PART = new SoftVariableReferenceParserPart();

  public static IElementType parse(PhpPsiBuilder builder, boolean allowClosure) {
    // Opened before attributes and `static` so that `rollbackTo` also gives those tokens back,
    // letting the caller try another rule on the same input.
    final PsiBuilder.Marker function = builder.mark();

    //Attribute
    Attributes.parseAttributesList(builder);

    //static?
    builder.compareAndEat(PhpTokenTypes.kwSTATIC);
    // Without the `function` keyword, only the arrow-closure path remains, and only when the
    // caller allows closures.
    if (!builder.compare(PhpTokenTypes.kwFUNCTION)) {
      if (allowClosure && builder.compareFnWithoutRemapping()) {
        builder.remapBackToFnIfNeeded();
        final IElementType res = parseShortArrowClosure(builder);
        // EMPTY_INPUT here means arrow syntax is unsupported and `=>` was missing, so the whole
        // attempt is undone rather than kept with errors.
        if (res != PhpElementTypes.EMPTY_INPUT) {
          function.done(res);
          return res;
        }
      }
      function.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    builder.advanceLexer();

    //Attribute
    Attributes.parseAttributesList(builder);

    //is_reference
    IsReference.parse(builder);

    // An identifier is consumed whenever present, but its absence aborts only when closures are
    // not allowed, since a closure has no name.
    if (!builder.compareAndEat(PhpTokenTypes.IDENTIFIER) && !allowClosure) {
      function.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }

    //(
    if (builder.compareAndEat(PhpTokenTypes.chLPAREN)) {
      ParameterList.parse(builder, false);
      builder.match(PhpTokenTypes.chRPAREN);
    }
    else {
      // The missing `(` goes through `match`, and parsing still continues to the `use` list and
      // body instead of aborting.
      builder.match(PhpTokenTypes.chLPAREN);
    }

    // use list
    PsiBuilder.Marker use = builder.mark();

    if (builder.compareAndEat(PhpTokenTypes.kwUSE)) {
      if (builder.compareAndEat(PhpTokenTypes.chLPAREN)) {
        int varsCount = ListParsingHelper
          .parseCommaDelimitedExpressionWithLeadExpr(builder, SOFT_VARIABLE_REFERENCE_PARSER_PART, true);
        // Covers `use ()`: the error is added, but the USE_LIST node is still completed.
        if (varsCount == 0) {
          builder.error(PhpParserErrors.expected(PhpTokenTypes.VARIABLE));
        }
        builder.match(PhpTokenTypes.chRPAREN);
      } else {
        builder.error(PhpParserErrors.expected(PhpTokenTypes.chLPAREN));
      }
      use.done(PhpElementTypes.USE_LIST);
    } else {
      use.drop();
    }

    parseReturnType(builder);

    // {
    if (builder.compare(PhpTokenTypes.chLBRACE)) {
      StatementList.parseFast(builder);
    }
    else {
      builder.match(PhpTokenTypes.chLBRACE);
    }

    // Reached even with a missing name, parenthesis or body, so a damaged declaration still yields
    // a FUNCTION node plus errors.
    function.done(PhpStubElementTypes.FUNCTION);
    return PhpStubElementTypes.FUNCTION;
  }

  /**
   * Starts on the `fn` token, then reads `&`, parameters, return type, `=>` and a single
   * expression. It returns EMPTY_INPUT only when `=>` is absent and the builder says arrow syntax
   * is unsupported; otherwise it returns FUNCTION.
   */
  private static IElementType parseShortArrowClosure(PhpPsiBuilder builder) {
    builder.advanceLexer();
    IsReference.parse(builder);
    builder.match(PhpTokenTypes.chLPAREN);
    ParameterList.parse(builder, false);
    builder.match(PhpTokenTypes.chRPAREN);
    parseReturnType(builder);
    if(!builder.compareAndEat(PhpTokenTypes.opHASH_ARRAY)) {
      if(!builder.arrowFunctionSyntaxSupported()) {
        return PhpElementTypes.EMPTY_INPUT;
      }
      builder.error(PhpParserErrors.expected(PhpTokenTypes.opHASH_ARRAY));
    }
    IElementType parse = Expression.parse(builder);
    if (parse == PhpElementTypes.EMPTY_INPUT) {
      // The closure body is one expression, and its absence is an error but not a rollback.
      builder.error(PhpParserErrors.expected(PhpBundle.message("expression1")));
    }
    return PhpStubElementTypes.FUNCTION;
  }

  /**
   * A return type is optional and is looked for only after a `:`.
   */
  public static void parseReturnType(PhpPsiBuilder builder) {
    if(builder.compareAndEat(PhpTokenTypes.opCOLON)) {
      parseReturnTypeElement(builder);
    }
  }

  /**
   * Called once the `:` is consumed, so a missing type becomes an error; EMPTY_INPUT tells the
   * caller none was built.
   */
  public static IElementType parseReturnTypeElement(PhpPsiBuilder builder) {
    IElementType type = TypeDeclaration.parseType(builder, PhpElementTypes.RETURN_TYPE);
    if (type == PhpElementTypes.EMPTY_INPUT) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("return.type")));
      return PhpElementTypes.EMPTY_INPUT;
    }
    return type;
  }

  /**
   * Parses one `use` entry. A `)` ends the list. A non-variable is reported and a bare identifier
   * becomes CONSTANT_REF, so list parsing goes on past it.
   */
  private static class SoftVariableReferenceParserPart implements ParserPart {
    @Override
    public IElementType parse(PhpPsiBuilder builder) {
      if (builder.compare(PhpTokenTypes.chRPAREN)) {
        return PhpElementTypes.EMPTY_INPUT;
      }

      builder.compareAndEat(PhpTokenTypes.opBIT_AND);
      PsiBuilder.Marker var = builder.mark();

      final IElementType result = Variable.parse(builder);
      if(result == PhpStubElementTypes.VARIABLE) {
        var.done(result);
        return result;
      }
      // Discards whatever `Variable.parse` consumed, so the error sits at the entry's start and
      // the identifier check sees the original token.
      var.rollbackTo();
      builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
      var = builder.mark();
      if(builder.compareAndEat(PhpTokenTypes.IDENTIFIER)) {
        var.done(PhpElementTypes.CONSTANT_REF);
        return PhpElementTypes.CONSTANT_REF;
      }
      else {
        var.drop();
        return PhpElementTypes.EMPTY_INPUT;
      }
    }
  }
}
