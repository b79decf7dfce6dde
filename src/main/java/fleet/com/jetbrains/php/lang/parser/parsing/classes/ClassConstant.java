package fleet.com.jetbrains.php.lang.parser.parsing.classes;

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
import fleet.com.jetbrains.php.lang.parser.parsing.TypeDeclaration;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

public final class ClassConstant {
  /**
   * One `NAME = expr` as a CLASS_CONST; the node is built even when parts are missing.
   */
  private static final ParserPart CONSTANT = builder -> {
    PsiBuilder.Marker constant = builder.mark();
    parseConstantName(builder, false);
    if (builder.match(PhpTokenTypes.opASGN) && Expression.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("initializer")));
    }
    constant.done(PhpStubElementTypes.CLASS_CONST);
    return PhpStubElementTypes.CLASS_CONST;
  };

  /**
   * `[attributes] [modifiers] const [type] A = 1, B = 2;` as CLASS_CONSTANTS; EMPTY_INPUT with
   * nothing consumed when no `const` follows the attributes and modifiers.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker constants = builder.mark();
    Attributes.parseAttributesList(builder);
    ClassMemberModifiers.parseModifiers(builder, ClassStatementList.MODIFIERS);
    if (!builder.compareAndEat(PhpTokenTypes.kwCONST)) {
      constants.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    // A type is there only when a name follows it; otherwise what was read is the first name.
    PsiBuilder.Marker type = builder.mark();
    if (TypeDeclaration.parseType(builder, PhpElementTypes.FIELD_TYPE) != PhpElementTypes.EMPTY_INPUT &&
        builder.compare(StaticClassConstant.IDENTIFIER_OR_KEYWORD)) {
      type.drop();
    }
    else {
      type.rollbackTo();
    }
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, CONSTANT, false);
    builder.match(PhpTokenTypes.opSEMICOLON);
    constants.done(PhpElementTypes.CLASS_CONSTANTS);
    return PhpElementTypes.CLASS_CONSTANTS;
  }

  /**
   * Eats a constant or enum case name; a keyword is taken as a name and becomes IDENTIFIER. A
   * missing name is reported unless optional is set, where the caller reports it.
   */
  public static boolean parseConstantName(PhpPsiBuilder builder, boolean optional) {
    if (builder.compare(PhpTokenTypes.tsKEYWORDS)) {
      builder.remapToIdentifier();
    }
    if (builder.compareAndEat(PhpTokenTypes.IDENTIFIER)) {
      return true;
    }
    if (!optional) {
      builder.error(PhpParserErrors.expected(PhpTokenTypes.IDENTIFIER));
    }
    return false;
  }
}
