/*
 * Parses the member statements of a class body up to its closing brace, using the shared builder's
 * token position as the only state passed between parsers. Each statement is tried in a fixed
 * order: a trait use list, an enum case, a constant, a field, and then a method. The first parser
 * that returns something other than EMPTY_INPUT wins. When every parser declines, stray member
 * modifiers are consumed and reported as missing a property or function. If there are none, a
 * single unexpected token is reported and skipped.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.Attributes;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

public final class ClassStatementList {
  /**
   * These are the tokens listed in the error when `as` in a trait rule is followed by neither a
   * modifier nor a name.
   */
  private static final TokenSet EXPECTED_AFTER_AS = TokenSet.orSet(PhpTokenTypes.tsVISIBILITY_MODIFIERS, TokenSet.create(PhpTokenTypes.IDENTIFIER, PhpTokenTypes.kwFINAL));
  private static final TokenSet EXPECTED_IN_USE_TRAIT_RULE = TokenSet.create(PhpTokenTypes.kwAS, PhpTokenTypes.kwINSTEADOF);

  public static void parse(PhpPsiBuilder builder) {
    // The closing brace is only checked here and not consumed, so the caller must match it.
    while (!builder.eof() && !builder.compare(PhpTokenTypes.chRBRACE)) {
      IElementType result = parseStatement(builder);

      // EMPTY_INPUT means no member parser consumed anything, so the loop must handle the current
      // token itself or it would spin on it.
      if (result == PhpElementTypes.EMPTY_INPUT) {
        if (!permissivelyParseClassMemberModifiers(builder)) {
          builder.error(PhpParserErrors.unexpected(builder.getTokenType()));
          // Skipping exactly one token ensures the loop makes progress on input that no parser and
          // no modifier check accepts.
          builder.advanceLexer();
        }
      }
    }
  }

  /*
   * Consumes member modifiers that are not followed by a member declaration
   * and reports the missing property or function.
   */
  private static boolean permissivelyParseClassMemberModifiers(PhpPsiBuilder builder) {
    // `var` or `readonly` can only start a property, so that is what the error asks for. Other
    // modifiers could begin either a property or a method, so their error names both.
    if (builder.compare(PhpTokenTypes.kwVAR) || ClassMemberModifiers.mayBeReadonlyKeyword(builder)) {
      ClassMemberModifiers.parseVariableModifiers(builder);

      builder.error(PhpParserErrors.expected(PhpBundle.message("expected.property")));
      return true;
    }
    else if (builder.compare(PhpTokenTypes.tsMODIFIERS)) {
      ClassMemberModifiers.parseVariableModifiers(builder);

      builder.error(PhpParserErrors.expected(PhpBundle.message("property.or.function")));
      return true;
    }

    return false;
  }

  private static IElementType parseStatement(PhpPsiBuilder builder) {
    // The trait use list is tried first because it is decided by its leading keyword alone. The
    // constant, field and method parsers run only after the enum case parser has rolled back.
    IElementType result = parseUse(builder);
    if (result == PhpElementTypes.EMPTY_INPUT) {
      result = parseEnumCase(builder);
      if (result != PhpElementTypes.EMPTY_INPUT) {
        return result;
      }

      result = ClassConstant.parse(builder);
      if (result == PhpElementTypes.EMPTY_INPUT) {
        result = ClassField.parse(builder);
        if (result == PhpElementTypes.EMPTY_INPUT) {
          result = ClassMethod.parse(builder);
        }
      }
    }

    return result;
  }

  private static IElementType parseEnumCase(PhpPsiBuilder builder) {
    // The marker lets the attributes consumed below be restored by rollback, so the constant,
    // field or method parsers can read them again.
    PsiBuilder.Marker m = builder.mark();

    Attributes.parseAttributesList(builder);

    if (!builder.compareAndEat(PhpTokenTypes.kwCASE)) {
      m.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }

    // Each list element may have a name, an `= expression` initializer, or both. Either one makes
    // the element count. For example, `case = 1` still yields IDENTIFIER, but first reports the
    // missing identifier.
    int identifiersCount = ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, (expectedLeadElement) -> {
      IElementType result = PhpElementTypes.EMPTY_INPUT;
      if (ClassConstant.parseConstantName(builder, true)) {
        result = PhpTokenTypes.IDENTIFIER;
      }

      if (builder.compare(PhpTokenTypes.opASGN)) {
        if (result == PhpElementTypes.EMPTY_INPUT) {
          builder.error(PhpParserErrors.expected(PhpBundle.message("identifier")));
        }

        result = PhpTokenTypes.IDENTIFIER;

        builder.advanceLexer();

        IElementType expression = Expression.parse(builder);

        if (expression == PhpElementTypes.EMPTY_INPUT) {
          builder.error(PhpParserErrors.expected(PhpBundle.message("initializer")));
        }
      }

      return result;
    }, false);

    // For a bare `case;`, the lambda gets neither a name nor an `=`, so no element is counted and
    // this error is reported once.
    if (identifiersCount <= 0) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("identifier")));
    }

    // The ENUM_CASE node is closed whether or not the semicolon is present.
    builder.match(PhpTokenTypes.opSEMICOLON);

    m.done(PhpStubElementTypes.ENUM_CASE);
    return PhpStubElementTypes.ENUM_CASE;
  }

  public static final TokenSet MODIFIERS = TokenSet.orSet(PhpTokenTypes.tsVISIBILITY_MODIFIERS, TokenSet.create(PhpTokenTypes.kwFINAL));

  /**
   * Accepts `use A, B;` or `use A, B { rules }`. Each name gets its own USE node, even when the
   * class reference is missing and only an error is reported.
   */
  public static IElementType parseUse(PhpPsiBuilder builder) {
    if (!builder.compare(PhpTokenTypes.kwUSE)) {
      return PhpElementTypes.EMPTY_INPUT;
    }

    PsiBuilder.Marker useList = builder.mark();
    builder.advanceLexer();

    do {
      PsiBuilder.Marker use = builder.mark();

      IElementType result = ClassReference.parse(builder);
      if (result == PhpElementTypes.EMPTY_INPUT) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("class.reference")));
      }

      use.done(PhpStubElementTypes.USE);
    } while (builder.compareAndEat(PhpTokenTypes.opCOMMA));

    // Inside the braces, compareAndEat consumes the closing brace that ends the loop. The eof
    // check stops unterminated input.
    if (builder.compareAndEat(PhpTokenTypes.chLBRACE)) {
      while (!builder.compareAndEat(PhpTokenTypes.chRBRACE) && !builder.eof()) {
        PsiBuilder.Marker rule = builder.mark();

        // The markers nest as rule > method > class. For `A::foo insteadof B;` the result is
        // TRAIT_USE_RULE(METHOD_REFERENCE(CLASS_REFERENCE(A)::foo) insteadof B). For `foo as bar;`
        // the class marker is dropped.
        PsiBuilder.Marker method = builder.mark();

        PsiBuilder.Marker classR = builder.mark();

        Namespace.parseReference(builder);
        builder.match(PhpTokenTypes.IDENTIFIER);

        if (builder.compare(PhpTokenTypes.SCOPE_RESOLUTION)) {
          classR.done(PhpElementTypes.CLASS_REFERENCE);
          builder.advanceLexer();
          builder.match(PhpTokenTypes.IDENTIFIER);
        }
        else {
          classR.drop();
        }

        method.done(PhpElementTypes.METHOD_REFERENCE);

        if (builder.compareAndEat(PhpTokenTypes.kwAS)) {
          // Both parts are optional but at least one is required, so `as protected`, `as bar` and
          // `as private bar` are all accepted.
          boolean vis = builder.compareAndEat(MODIFIERS);
          boolean name = builder.compareAndEat(PhpTokenTypes.IDENTIFIER);
          if (!vis && !name) {
            builder.error(PhpParserErrors.expected(EXPECTED_AFTER_AS));
          }
        }
        else if (builder.compareAndEat(PhpTokenTypes.kwINSTEADOF)) {
          ClassDeclaration.parseClassNamesList(builder);
        }
        else {
          builder.error(PhpParserErrors.expected(EXPECTED_IN_USE_TRAIT_RULE));
        }

        // Tokens left over after a malformed rule are skipped up to `;` or `}`, so the error does
        // not spread into the next rule.
        while (!builder.compare(PhpTokenTypes.opSEMICOLON) && !builder.compare(PhpTokenTypes.chRBRACE) && !builder.eof()) {
          builder.advanceLexer();
        }

        builder.match(PhpTokenTypes.opSEMICOLON);

        rule.done(PhpStubElementTypes.TRAIT_USE_RULE);
      }
    }
    else {
      builder.match(PhpTokenTypes.opSEMICOLON);
    }

    useList.done(PhpElementTypes.USE_LIST);
    return PhpElementTypes.USE_LIST;
  }
}
