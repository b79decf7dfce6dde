package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.PrimaryExpression;

public final class ClassReference {
  private static final TokenSet PROPERTY_NAME = TokenSet.create(PhpTokenTypes.IDENTIFIER, PhpTokenTypes.VARIABLE);

  /**
   * A possibly qualified class name (`A`, `\A\B`, `namespace\A`) or `static`, as a CLASS_REFERENCE.
   * EMPTY_INPUT with nothing consumed when no name starts here.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker reference = builder.mark();
    if (Namespace.parseReference(builder) != PhpElementTypes.EMPTY_INPUT) {
      builder.match(PhpTokenTypes.IDENTIFIER);
    }
    else if (!builder.compareAndEat(PhpTokenTypes.IDENTIFIER) && !builder.compareAndEat(PhpTokenTypes.kwSTATIC)) {
      reference.drop();
      return PhpElementTypes.EMPTY_INPUT;
    }
    reference.done(PhpElementTypes.CLASS_REFERENCE);
    return PhpElementTypes.CLASS_REFERENCE;
  }

  /**
   * The class after `new`: a variable with its `[..]` and `->name` parts (`$a['x']`, `$this->cls`), a
   * parenthesized expression, or a class name. Builds its nodes and returns the outermost type, or
   * EMPTY_INPUT with nothing consumed.
   */
  public static IElementType parseClassNameReference(PhpPsiBuilder builder) {
    PsiBuilder.Marker m = builder.mark();
    if (builder.compare(PhpTokenTypes.chLPAREN)) {
      if (PrimaryExpression.parseParens(builder) == PhpElementTypes.PARENTHESIZED_EXPRESSION) {
        m.done(PhpElementTypes.PARENTHESIZED_EXPRESSION);
        return PhpElementTypes.PARENTHESIZED_EXPRESSION;
      }
      m.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }
    IElementType result = Variable.parseVariableWithoutObjects(builder);
    if (result == PhpElementTypes.EMPTY_INPUT) {
      m.drop();
      return parse(builder);
    }
    m.done(result);
    // Each part wraps what came before; a `(` after them is left to `new` as its arguments.
    while (builder.compareArrowOrNullsafeArrow() || builder.compare(PhpTokenTypes.chLBRACKET)) {
      m = m.precede();
      if (builder.compare(PhpTokenTypes.chLBRACKET)) {
        Variable.parseArrayAccessWithOptionalIndex(builder);
        result = PhpElementTypes.ARRAY_ACCESS_EXPRESSION;
      }
      else {
        builder.advanceLexer();
        builder.match(PROPERTY_NAME);
        result = PhpElementTypes.FIELD_REFERENCE;
      }
      m.done(result);
    }
    return result;
  }
}
