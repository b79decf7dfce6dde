/*
 * Parses `goto`, a label that must be an identifier, and a `;` or closing tag into a GOTO node, or
 * returns EMPTY_INPUT when no `goto` is present.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `goto label;`.
 */
public final class GotoStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwGOTO)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(IDENTIFIER);
    StatementParts.semicolon(builder);
    statement.done(GOTO);
    return GOTO;
  }
}
