package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.Attributes;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Function;

/**
 * Parses classes, interfaces, traits and enums, named or anonymous, into a CLASS node.
 */
public final class ClassDeclaration {
  private static final TokenSet KINDS = TokenSet.create(PhpTokenTypes.kwCLASS, PhpTokenTypes.kwINTERFACE,
                                                        PhpTokenTypes.kwTRAIT, PhpTokenTypes.kwENUM);
  private static final TokenSet MODIFIERS = TokenSet.create(PhpTokenTypes.kwABSTRACT, PhpTokenTypes.kwFINAL, PhpTokenTypes.kwREADONLY);
  private static final TokenSet ANONYMOUS_MODIFIERS = TokenSet.create(PhpTokenTypes.kwREADONLY);

  /**
   * A declaration with its attributes and modifiers; EMPTY_INPUT with nothing consumed when no
   * class, interface, trait or enum keyword follows them.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    return parseClass(builder, false);
  }

  /**
   * With anonymous set, the class of `new class(args) ...`: no name, optional arguments, only
   * `readonly` as a modifier. The extends and implements lists are built even when absent.
   */
  public static IElementType parseClass(PhpPsiBuilder builder, boolean anonymous) {
    PsiBuilder.Marker declaration = builder.mark();
    Attributes.parseAttributesList(builder);
    ClassMemberModifiers.parseModifiers(builder, anonymous ? ANONYMOUS_MODIFIERS : MODIFIERS);
    IElementType kind = builder.getTokenType();
    if (anonymous ? kind != PhpTokenTypes.kwCLASS : !KINDS.contains(kind)) {
      declaration.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    builder.advanceLexer();

    if (!anonymous) {
      builder.match(PhpTokenTypes.IDENTIFIER);
    }
    else if (builder.compare(PhpTokenTypes.chLPAREN)) {
      Function.parseFunctionCallParameterList(builder);
    }
    // the backing type of an enum
    if (kind == PhpTokenTypes.kwENUM && builder.compareAndEat(PhpTokenTypes.opCOLON) &&
        ClassReference.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("type")));
    }
    parseList(builder, PhpTokenTypes.kwEXTENDS, PhpElementTypes.EXTENDS_LIST);
    parseList(builder, PhpTokenTypes.kwIMPLEMENTS, PhpElementTypes.IMPLEMENTS_LIST);

    if (builder.compareAndEat(PhpTokenTypes.chLBRACE)) {
      ClassStatementList.parse(builder);
      builder.match(PhpTokenTypes.chRBRACE);
    }
    else {
      builder.match(PhpTokenTypes.chLBRACE);
    }
    declaration.done(PhpStubElementTypes.CLASS);
    return PhpStubElementTypes.CLASS;
  }

  private static void parseList(PhpPsiBuilder builder, IElementType keyword, IElementType listType) {
    PsiBuilder.Marker list = builder.mark();
    if (builder.compareAndEat(keyword)) {
      parseClassNamesList(builder);
    }
    list.done(listType);
  }

  /**
   * Comma-separated class references; each missing one is reported.
   */
  public static void parseClassNamesList(PhpPsiBuilder builder) {
    do {
      if (ClassReference.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("class.reference")));
      }
    }
    while (builder.compareAndEat(PhpTokenTypes.opCOMMA));
  }
}
