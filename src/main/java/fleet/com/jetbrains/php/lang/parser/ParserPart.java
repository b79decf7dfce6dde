/*
 * Callback that parses one element and returns its type; callers read EMPTY_INPUT as nothing
 * parsed.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.psi.tree.IElementType;

public interface ParserPart {
  IElementType parse(PhpPsiBuilder builder);
}
