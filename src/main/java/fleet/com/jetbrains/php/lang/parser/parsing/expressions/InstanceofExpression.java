/*
 * Parses instanceof tests for NotExpression, over the UnaryExpression level. Each instanceof
 * closes the marker over everything parsed so far as INSTANCEOF_EXPRESSION, then precede opens a
 * new marker before that node. So $a instanceof B instanceof C puts the first test inside the
 * second, and the last, unused marker is dropped.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;

public final class InstanceofExpression {
  /**
   * grammar: unary ('instanceof' (class_reference | unary))*. The right side is a class name, not an
   * expression, so this level does not go through parseLeftAssociativeBinary.
   */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker instanceOf = builder.mark();
    IElementType result = UnaryExpression.parse(builder);
    while (result != PhpElementTypes.EMPTY_INPUT && builder.compareAndEat(PhpTokenTypes.kwINSTANCEOF)) {
      // A class name is tried first and an expression such as $class second; only when both are
      // empty is the error reported, and the node is closed either way.
      if (ClassReference.parse(builder) == PhpElementTypes.EMPTY_INPUT &&
          UnaryExpression.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
        builder.error(PhpParserErrors.getClassReferenceExpectedMessage());
      }
      instanceOf.done(PhpElementTypes.INSTANCEOF_EXPRESSION);
      instanceOf = instanceOf.precede();
      result = PhpElementTypes.INSTANCEOF_EXPRESSION;
    }
    instanceOf.drop();
    return result;
  }
}
