/*
 * Parses a property declaration into CLASS_FIELDS. The outer marker opens before attributes,
 * modifiers and the optional type, so when no variable follows, all of them, including the
 * MODIFIER_LIST node already built, are undone by one rollback. After that check, each `$name [=
 * expr]` is built by FIELD through the comma-list helper. The group is then closed after the
 * semicolon.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.classes;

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
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

public final class ClassField {
  /**
   * Adding `readonly` to the variable modifiers lets `public readonly int $a;` pass, since the
   * modifier loop eats it before the type is tried.
   */
  private static final TokenSet MODIFIERS = TokenSet.orSet(PhpTokenTypes.tsVARIABLE_MODIFIERS, TokenSet.create(PhpTokenTypes.kwREADONLY));

  /**
   * One `$a` or `$a = expr` as a CLASS_FIELD.
   */
  private static final ParserPart FIELD = builder -> {
    // The check comes before the mark, so a non-variable returns EMPTY_INPUT with no marker left
    // open and nothing consumed.
    if (!builder.compare(PhpTokenTypes.VARIABLE)) {
      return PhpElementTypes.EMPTY_INPUT;
    }
    PsiBuilder.Marker field = builder.mark();
    builder.advanceLexer();
    // For `$a = ;` the `=` is eaten, the missing initializer is reported, and the CLASS_FIELD is
    // still completed.
    if (builder.compareAndEat(PhpTokenTypes.opASGN) && Expression.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("initializer")));
    }
    field.done(PhpStubElementTypes.CLASS_FIELD);
    return PhpStubElementTypes.CLASS_FIELD;
  };

  /**
   * `[attributes] modifiers [type] $a = 1, $b;` as CLASS_FIELDS; EMPTY_INPUT with nothing consumed
   * when no variable follows the modifiers and type, so a method can be tried.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker fields = builder.mark();
    Attributes.parseAttributesList(builder);
    ClassMemberModifiers.parseModifiers(builder, MODIFIERS);
    // The type's result is ignored; only the VARIABLE check below decides whether this is a
    // property.
    TypeDeclaration.parseType(builder, PhpElementTypes.FIELD_TYPE);
    if (!builder.compare(PhpTokenTypes.VARIABLE)) {
      fields.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, FIELD, false);
    builder.match(PhpTokenTypes.opSEMICOLON);
    fields.done(PhpElementTypes.CLASS_FIELDS);
    return PhpElementTypes.CLASS_FIELDS;
  }
}
