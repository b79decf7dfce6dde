package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

/**
 * The modifiers of classes and their members, gathered in a MODIFIER_LIST node.
 */
public final class ClassMemberModifiers {
  /**
   * What may follow a type in a parameter or property: a `readonly` before one of these is the type.
   */
  private static final TokenSet AFTER_TYPE = TokenSet.create(PhpTokenTypes.VARIABLE, PhpTokenTypes.opBIT_AND,
                                                             PhpTokenTypes.opVARIADIC, PhpTokenTypes.opBIT_OR);

  /**
   * True at `readonly`, which is the modifier unless {@link #readonlyIsType} says otherwise. Eats nothing.
   */
  public static boolean mayBeReadonlyKeyword(PhpPsiBuilder builder) {
    return builder.compare(PhpTokenTypes.kwREADONLY);
  }

  /**
   * True when the `readonly` here stands where a type would, as in `readonly $x`, so it cannot be the modifier.
   */
  public static boolean readonlyIsType(PhpPsiBuilder builder) {
    return mayBeReadonlyKeyword(builder) && AFTER_TYPE.contains(builder.lookAhead());
  }

  /**
   * Eats any run of modifiers into a MODIFIER_LIST node.
   */
  public static void parseVariableModifiers(PhpPsiBuilder builder) {
    parseModifiers(builder, PhpTokenTypes.tsMODIFIERS);
  }

  /**
   * Eats the run of modifiers from the given set; the MODIFIER_LIST node is built even when it is empty.
   */
  static void parseModifiers(PhpPsiBuilder builder, TokenSet modifiers) {
    PsiBuilder.Marker list = builder.mark();
    while (builder.compareAndEat(modifiers)) ;
    list.done(PhpElementTypes.MODIFIER_LIST);
  }
}
