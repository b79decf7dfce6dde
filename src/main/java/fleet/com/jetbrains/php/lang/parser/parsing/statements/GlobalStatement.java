/*
 * Parses `global` followed by a comma-separated list of variables, each in its own node via
 * StatementParts.variable, into a GLOBAL node ended by `;` or a closing tag.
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
 * `global $a, $b;`.
 */
public final class GlobalStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwGLOBAL)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    // An empty list, as in `global;`, is reported, and the semicolon is still expected.
    if (ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, StatementParts.VARIABLE_PART, false) == 0) {
      builder.error(PhpParserErrors.expected(PhpBundle.message("variable1")));
    }
    StatementParts.semicolon(builder);
    statement.done(GLOBAL);
    return GLOBAL;
  }
}
