/*
 * Parses the comma-separated expressions after `echo` (or after an already-eaten `<?=`), then a
 * `;` or closing tag. ECHO is returned in both forms.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `echo a, b;`. With isShort the `<?=` is already eaten and the caller makes the ECHO node.
 */
public final class EchoStatement {
  public static IElementType parse(PhpPsiBuilder builder, boolean isShort) {
    // In the short form the marker stays null, so no node is made here and the caller completes
    // its own marker with the returned ECHO.
    PsiBuilder.Marker statement = null;
    if (!isShort) {
      if (!builder.compare(kwECHO)) return EMPTY_INPUT;
      statement = builder.mark();
      builder.advanceLexer();
    }
    // The helper returns the number of items read; zero, as in `echo;`, is reported and parsing
    // still goes on to the semicolon.
    if (ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, StatementParts.EXPRESSION, false) == 0) {
      builder.error(PhpParserErrors.getExpressionExpectedMessage());
    }
    StatementParts.semicolon(builder);
    if (statement != null) statement.done(ECHO);
    return ECHO;
  }
}
