/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface PsiParser {
  @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder);
}
