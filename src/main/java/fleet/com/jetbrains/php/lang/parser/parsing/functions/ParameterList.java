/*
 * Parses the inside of a parameter list into a PARAMETER_LIST node, either for code or for
 * doc-comment signatures. `parse` picks one of two shared Parameter parts by `isDoc` and lets
 * ListParsingHelper repeat it over comma-separated items. Each item reads its type prefix, then
 * the `&`, `...` and `$name` part via `parseParameter`, and finally an optional default value. It
 * completes as PROMOTED_FIELD_PARAMETER or NOT_PROMOTED_PARAMETER. The surrounding parentheses are
 * left to the caller.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.functions;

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
import fleet.com.jetbrains.php.lang.parser.parsing.Attributes;
import fleet.com.jetbrains.php.lang.parser.parsing.TypeDeclaration;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassMemberModifiers;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import org.jetbrains.annotations.NotNull;

public final class ParameterList {

  /**
   * Each instance holds only its mode flag, so these two cover every call.
   */
  private static final Parameter PARAMETER_PART = new Parameter(false);
  private static final Parameter DOC_PARAMETER_PART = new Parameter(true);

  public static void parse(PhpPsiBuilder builder, boolean isDoc) {
    PsiBuilder.Marker parameterList = builder.mark();
    Parameter part = isDoc ? DOC_PARAMETER_PART : PARAMETER_PART;
    // `part.parse(builder)` is evaluated before the helper runs, so the first parameter is parsed
    // as the lead item; for `()` it returns EMPTY_INPUT at `)`.
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, part.parse(builder), part, true);
    parameterList.done(PhpElementTypes.PARAMETER_LIST);
  }

  /**
   * Accepts `&` then `...` in that order. A lone DOLLAR token is consumed with an error. A name
   * without `$` is reported and, if an identifier, consumed so recovery continues.
   */
  public static void parseParameter(@NotNull PhpPsiBuilder builder) {
    builder.compareAndEat(PhpTokenTypes.opBIT_AND);
    builder.compareAndEat(PhpTokenTypes.opVARIADIC);

    if (builder.compareAndEat(PhpTokenTypes.DOLLAR)) {
      builder.error(PhpParserErrors.expected(PhpTokenTypes.VARIABLE));
    }
    else if (!builder.compareAndEat(PhpTokenTypes.VARIABLE)) {
      builder.error(PhpParserErrors.expected(PhpTokenTypes.VARIABLE));
      builder.compareAndEat(PhpTokenTypes.IDENTIFIER);
    }
  }

  private static class Parameter implements ParserPart {
    @NotNull
    final private static TokenSet POSSIBLE_PROMOTED_PROPERTY_MODIFIER = TokenSet.orSet(
      PhpTokenTypes.tsVISIBILITY_MODIFIERS,
      TokenSet.create(PhpTokenTypes.kwVAR)
    );
    private final boolean myIsDoc;

    Parameter(boolean isDoc) {
      this.myIsDoc = isDoc;
    }

    @Override
    public IElementType parse(PhpPsiBuilder builder) {
      // Returning before marking leaves no empty PARAMETER node when the list ends.
      if (builder.compare(PhpTokenTypes.chRPAREN)) {
        return PhpElementTypes.EMPTY_INPUT;
      }

      PsiBuilder.Marker parameter = builder.mark();
      boolean isPromotedField = false;

      if (myIsDoc) {
        builder.compareAndEat(PhpTokenTypes.opQUEST);
        do {
          TypeDeclaration.parseSimpleType(builder);
          // Allows array notation like `int[]`, and the loop repeats for each `|`, e.g.
          // `?int|string[]`.
          if (builder.compareAndEat(PhpTokenTypes.chLBRACKET)) {
            builder.match(PhpTokenTypes.chRBRACKET);
          }
          // union type
        } while (builder.compareAndEat(PhpTokenTypes.opBIT_OR));
      }
      else {
        Attributes.parseAttributesList(builder);
        isPromotedField = parsePromotedPropertyPart(builder);
        TypeDeclaration.parseType(builder, PhpElementTypes.PARAMETER_TYPE);
        Attributes.parseAttributesList(builder);
      }
      ParameterList.parseParameter(builder);
      if (builder.compare(PhpTokenTypes.opASGN)) {
        builder.advanceLexer();
        // The node is completed even when the expression is missing, so the default-value element
        // always follows `=`.
        PsiBuilder.Marker defaultValue = builder.mark();
        if (Expression.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
          builder.error(PhpParserErrors.expected(PhpBundle.message("default.value")));
        }
        defaultValue.done(PhpElementTypes.PARAMETER_DEFAULT_VALUE);
      }

      final IElementType type;
      if (isPromotedField) {
        type = PhpStubElementTypes.PROMOTED_FIELD_PARAMETER;
      }
      else {
        type = PhpStubElementTypes.NOT_PROMOTED_PARAMETER;
      }
      parameter.done(type);

      return type;
    }

    /**
     * Reads modifier keywords and reports whether they promote the parameter. When none promote,
     * the marker rolls back so those tokens are read again as part of the type. When `readonly`
     * counts as a type because readonly properties are unsupported, the tokens read so far are
     * kept and `readonly` is left for the type parser.
     */
    private static boolean parsePromotedPropertyPart(PhpPsiBuilder builder) {
      boolean isPromotedField = false;

      PsiBuilder.Marker mark = builder.mark();

      boolean isReadonly = false;

      while (builder.compare(PhpTokenTypes.tsVARIABLE_MODIFIERS) || ((isReadonly = ClassMemberModifiers.mayBeReadonlyKeyword(builder)))) {
        isPromotedField = isPromotedField || builder.compare(POSSIBLE_PROMOTED_PROPERTY_MODIFIER);

        if (isReadonly) {
          if (!builder.readonlyPropertiesSupported() && ClassMemberModifiers.readonlyIsType(builder)) {
            // readonly is treated as a type here when readonly properties are not supported
            mark.drop();
            return isPromotedField;
          }

          isPromotedField = true;
        }
        builder.advanceLexer();
      }

      if (isPromotedField) {
        // attributes may follow the modifiers
        mark.drop();
        // Attributes are read here only for promoted parameters, since the modifiers may be
        // followed by attributes before the type.
        Attributes.parseAttributesList(builder);
      }
      else {
        mark.rollbackTo();
      }
      return isPromotedField;
    }
  }

}
