/*
 * Parses a foreach header into one FOREACH node: a required expression, `as`, one or two targets
 * separated by `=>`, then the body through StatementParts.body.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.AssignmentExpression;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `foreach (expr as [key =>] value) stmt` or `foreach (..): .. endforeach;`; the value may be taken
 * by reference or destructured with `list()` / `[]`.
 */
public final class ForeachStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwFOREACH)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    StatementParts.expression(builder);
    builder.match(kwAS);
    // The first target is the key when `=>` follows: in `foreach ($m as $k => &$v)` the first call
    // reads `$k`, `=>` is eaten, and the second reads `&$v`.
    target(builder);
    if (builder.compareAndEat(opHASH_ARRAY)) target(builder);
    builder.match(chRPAREN);
    StatementParts.body(builder, kwENDFOREACH);
    statement.done(FOREACH);
    return FOREACH;
  }

  private static void target(PhpPsiBuilder builder) {
    // An optional `&` is eaten before either target.
    builder.compareAndEat(opBIT_AND);
    if (builder.compare(kwLIST) || builder.compare(chLBRACKET)) {
      // The flag is computed before anything is consumed, so it says whether the `list(` form or
      // the `[` form is present.
      AssignmentExpression.parseArrayLiteral(builder, builder.compare(kwLIST));
    }
    else if (StatementParts.variable(builder) == EMPTY_INPUT) {
      // Nothing is consumed when the variable is missing, so parsing continues at the `)` match.
      builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
    }
  }
}
