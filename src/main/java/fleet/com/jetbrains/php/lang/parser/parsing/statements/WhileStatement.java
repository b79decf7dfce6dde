/*
 * Parses a `while` keyword, a parenthesised condition, and either a single statement or `: ..
 * endwhile;` into a WHILE node, or returns EMPTY_INPUT when no `while` is present.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `while (..) stmt` or `while (..): .. endwhile;`.
 */
public final class WhileStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwWHILE)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    StatementParts.condition(builder);
    StatementParts.body(builder, kwENDWHILE);
    statement.done(WHILE);
    return WHILE;
  }
}
