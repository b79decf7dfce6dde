/*
 * Parses PHP type declarations: an optional leading ?, then one or more type elements joined by |
 * or &. An element is array, callable, a class reference, or a parenthesized group that is parsed
 * recursively, and each simple type may be followed by [] pairs. parseType wraps the whole list in
 * a marker of the element type the caller chooses. When no type is present it returns EMPTY_INPUT
 * with nothing consumed, so the caller can try something else.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeDeclaration {
  @NotNull private static final TokenSet TYPE_DECLARATION_DELIMITERS = TokenSet.create(PhpTokenTypes.opBIT_OR, PhpTokenTypes.opBIT_AND);
  @NotNull private static final TokenSet PIPE_DELIMITER = TokenSet.create(PhpTokenTypes.opBIT_OR);

  /**
   * A lone ? with no type still yields a node of the requested type with an error, and the method
   * returns opQUEST instead of the declaration type so callers can tell this case apart.
   */
  public static IElementType parseType(PhpPsiBuilder builder, @NotNull IElementType typeDeclarationToken) {
    PsiBuilder.Marker typeDeclaration = builder.mark();
    final boolean isNullableType = builder.compare(PhpTokenTypes.opQUEST);
    final int numberOfClassReferences = parseClassReferences(builder);
    if (numberOfClassReferences == 0) {
      if (isNullableType) {
        typeDeclaration.done(typeDeclarationToken);
        builder.error(PhpParserErrors.expected(PhpBundle.message("type")));
        return PhpTokenTypes.opQUEST;
      }
      typeDeclaration.drop();
      return PhpElementTypes.EMPTY_INPUT;
    }

    // A | or & still present after the list ended means the element after it failed to parse, so
    // the delimiter is eaten and a missing type is reported.
    if (numberOfClassReferences > 0 &&
        (builder.compareAndEat(PhpTokenTypes.opBIT_OR) || tryEatBitAndNotFollowedByVarOrVararg(builder, typeDeclarationToken))) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("type")));
    }
    typeDeclaration.done(typeDeclarationToken);
    return typeDeclarationToken;
  }

  /**
   * Returns the number of elements the list helper parsed; zero means no type was found.
   */
  private static int parseClassReferences(PhpPsiBuilder builder) {
    builder.compareAndEat(PhpTokenTypes.opQUEST);

    IElementType firstType = parseUnionTypeElement(builder);
    // if we cannot parse the left expression, we should not allow '&'
    TokenSet delimiter = firstType == PhpElementTypes.EMPTY_INPUT ? PIPE_DELIMITER : TYPE_DECLARATION_DELIMITERS;
    return ListParsingHelper.parseDelimitedExpressionWithLeadExpr(builder,
      firstType,
      b -> {
        b.compareAndEat(PhpTokenTypes.opQUEST);
        return parseUnionTypeElement(b);
      },
           delimiter, false, false);
  }

  /**
   * Parses a parenthesized group of types or a simple type.
   */
  private static IElementType parseUnionTypeElement(PhpPsiBuilder builder) {
    // A group such as "(A&B)" is parsed recursively. An empty group still yields a
    // CLASS_REFERENCES_GROUP node, with an error.
    if (builder.compare(PhpTokenTypes.chLPAREN)) {
      final PsiBuilder.Marker mark = builder.mark();
      builder.advanceLexer();
      if (parseClassReferences(builder) == 0) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("type")));
      }
      builder.match(PhpTokenTypes.chRPAREN);
      mark.done(PhpElementTypes.CLASS_REFERENCES_GROUP);
      return PhpElementTypes.CLASS_REFERENCES_GROUP;
    }
    return parseSimpleType(builder);
  }

  /**
   * For parameter types, an & directly before a variable or ... marks the parameter as
   * by-reference, not an intersection. In "A & $x" the & is therefore left for the caller. In any
   * other case the & is eaten.
   */
  private static boolean tryEatBitAndNotFollowedByVarOrVararg(PhpPsiBuilder builder, @NotNull IElementType typeDeclarationToken) {
    return (
      typeDeclarationToken != PhpElementTypes.PARAMETER_TYPE ||  // not a parameter type
      builder.lookAhead() != PhpTokenTypes.opVARIADIC && builder.lookAhead() != PhpTokenTypes.VARIABLE  // or not followed by '...' or by a variable
    ) && builder.compareAndEat(PhpTokenTypes.opBIT_AND);
  }

  public static IElementType parseSimpleType(final PhpPsiBuilder builder) {
    IElementType classReference;
    // array and callable are keywords, not names, so they are wrapped in a CLASS_REFERENCE node
    // directly and ClassReference is not used for them.
    if (builder.compare(PhpTokenTypes.kwARRAY) || builder.compare(PhpTokenTypes.kwCALLABLE)) {
      PsiBuilder.Marker mark = builder.mark();
      builder.advanceLexer();
      mark.done(PhpElementTypes.CLASS_REFERENCE);
      classReference = PhpElementTypes.CLASS_REFERENCE;
    }
    else {
      classReference = ClassReference.parse(builder);
    }

    parseBrackets(builder);
    return classReference;
  }

  /**
   * Consumes any number of [] pairs, as in "A[][]". A [ with no ] right after it is still
   * consumed, and an error node over it is placed before the marker using precede.
   */
  private static void parseBrackets(@NotNull PhpPsiBuilder builder) {
    while (true) {
      final PsiBuilder.Marker mark = builder.mark();
      if (builder.compareAndEat(PhpTokenTypes.chLBRACKET)) {
        if (!builder.compareAndEat(PhpTokenTypes.chRBRACKET)) {
          mark.precede().error(PhpParserErrors.unexpected(PhpTokenTypes.chLBRACKET));
        }
        mark.drop();
      }
      else {
        mark.drop();
        break;
      }
    }
  }

  public static boolean isTypeDeclaration(@Nullable IElementType elementType) {
    return elementType == PhpElementTypes.PARAMETER_TYPE
           || elementType == PhpElementTypes.RETURN_TYPE
           || elementType == PhpElementTypes.FIELD_TYPE;
  }
}
