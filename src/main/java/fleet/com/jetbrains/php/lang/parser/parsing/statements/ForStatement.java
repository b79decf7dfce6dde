package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `for (init; condition; step) stmt` or `for (..): .. endfor;`; each part is a comma-separated
 * expression list that may be empty.
 */
public final class ForStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwFOR)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    for (int part = 0; part < 3; part++) {
      ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, StatementParts.EXPRESSION, false);
      builder.match(part < 2 ? opSEMICOLON : chRPAREN);
    }
    StatementParts.body(builder, kwENDFOR);
    statement.done(FOR);
    return FOR;
  }
}
