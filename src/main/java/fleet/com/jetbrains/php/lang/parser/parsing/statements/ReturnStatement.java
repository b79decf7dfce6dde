/*
 * Builds a RETURN node from `return`, an optional expression and `;` through
 * StatementParts.keywordStatement; it returns EMPTY_INPUT when no `return` is present.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

/**
 * `return [expression];`
 */
public final class ReturnStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    return StatementParts.keywordStatement(builder, PhpElementTypes.kwRETURN, PhpElementTypes.RETURN, false);
  }
}
