/*
 * Parses a fragment that should hold exactly one PHP expression: the first call parses it, and
 * every token left after it is reported as an error and skipped.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import org.jetbrains.annotations.NotNull;

public class PhpExpressionCodeFragmentParser extends PhpElementCodeFragmentParser {
  public PhpExpressionCodeFragmentParser(@NotNull Project project) {
    super(project);
  }

  @Override
  public boolean parseFragment(@NotNull PsiBuilder psiBuilder, @NotNull PhpPsiBuilder b, boolean expressionParsed) {
    if (expressionParsed) {
      psiBuilder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    else {
      PsiBuilder.Marker m = b.mark();
      IElementType type = Expression.parse(b);
      // When no expression starts here, the offending token is reported and skipped so the loop
      // still progresses, and the flag stays false so the next token gets another try.
      if (type != PhpElementTypes.EMPTY_INPUT) {
        m.done(type);
        expressionParsed = true;
      }
      else {
        m.drop();
        psiBuilder.error(PhpParserErrors.unexpected(psiBuilder.getTokenType()));
        psiBuilder.advanceLexer();
      }
      return expressionParsed;
    }

    // Advances after an error, so the outer loop in parse reaches eof.
    psiBuilder.advanceLexer();
    return expressionParsed;
  }
}
