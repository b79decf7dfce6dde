/*
 * Builds a CONTINUE node from `continue`, an optional expression and `;` through
 * StatementParts.keywordStatement; it returns EMPTY_INPUT when no `continue` is present.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

/**
 * `continue [levels];`
 */
public final class ContinueStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    return StatementParts.keywordStatement(builder, PhpElementTypes.kwCONTINUE, PhpElementTypes.CONTINUE, false);
  }
}
