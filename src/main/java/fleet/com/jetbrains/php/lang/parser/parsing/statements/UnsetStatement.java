/*
 * Parses `unset(` followed by variables and `);` into an UNSET node. Each item goes through
 * StatementParts.variable, so each gets its own node.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `unset($a, $b);`, a trailing comma allowed.
 */
public final class UnsetStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwUNSET)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    // An empty list, as in `unset()`, is reported, and the `)` and semicolon are still matched.
    if (ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, StatementParts.VARIABLE_PART, true) == 0) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
    }
    builder.match(chRPAREN);
    StatementParts.semicolon(builder);
    statement.done(UNSET);
    return UNSET;
  }
}
