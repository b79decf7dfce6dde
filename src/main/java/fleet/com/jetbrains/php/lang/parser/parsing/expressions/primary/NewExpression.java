/*
 * Parses a new expression: after the keyword it tries an anonymous class declaration, otherwise a
 * class name reference followed by any array indexes and an optional argument list. It opens no
 * marker of its own, so NEW_EXPRESSION is only the type for the caller's node, and EMPTY_INPUT
 * means no new keyword was found.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassDeclaration;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;

import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.chLPAREN;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.kwNEW;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.NEW_EXPRESSION;

public final class NewExpression {

  public static IElementType parse(PhpPsiBuilder b) {
    if (b.compareAndEat(kwNEW)) {
      IElementType anonymousClass = ClassDeclaration.parseClass(b, true);
      if (anonymousClass != EMPTY_INPUT) {
        return NEW_EXPRESSION;
      }

      IElementType result = ClassReference.parseClassNameReference(b);
      // A missing class name is reported but parsing goes on, so indexes and arguments are still
      // consumed.
      if (result == EMPTY_INPUT) {
        b.error(PhpParserErrors.expected(PhpBundle.message("class.name")));
      }

      while (Variable.parseArrayDeref(b) != EMPTY_INPUT);
      if (b.compare(chLPAREN)) {
        Function.parseFunctionCallParameterList(b);
      }

      return NEW_EXPRESSION;
    }

    return EMPTY_INPUT;
  }

}
