/*
 * Parses `do stmt while (cond);` into a DO_WHILE node, or returns EMPTY_INPUT with nothing
 * consumed when no `do` is present.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Statement;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `do stmt while (..);`.
 */
public final class DoWhileStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwDO)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    // The body is a single Statement.parse call; this form has no colon alternative.
    Statement.parse(builder);
    builder.match(kwWHILE);
    StatementParts.condition(builder);
    StatementParts.semicolon(builder);
    statement.done(DO_WHILE);
    return DO_WHILE;
  }
}
