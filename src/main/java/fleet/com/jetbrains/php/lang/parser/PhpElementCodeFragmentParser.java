/*
 * Base for parsers that turn a code fragment into a tree. parse wraps the builder, marks the root
 * and calls parseFragment repeatedly until end of input. Each call's result is passed into the
 * next, so a subclass knows whether something was already parsed.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.PsiParser;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public abstract class PhpElementCodeFragmentParser implements PsiParser {
  @NotNull protected final Project myProject;

  public PhpElementCodeFragmentParser(@NotNull Project project) {myProject = project;}

  @Override
  @NotNull
  public ASTNode parse(@NotNull final IElementType root, @NotNull PsiBuilder psiBuilder) {
    PhpPsiBuilder b = new PhpPsiBuilder(myProject, psiBuilder);

    PsiBuilder.Marker rootMarker = b.mark();
    boolean elementParsed = false;

    while (!b.eof()) {
      // Each call must consume at least one token, or this loop never reaches eof.
      elementParsed = parseFragment(psiBuilder, b, elementParsed);
    }

    rootMarker.done(root);
    return b.getTreeBuilt();
  }

  /**
   * Parses fragment, returns true if something parsed.
   */
  protected abstract boolean parseFragment(@NotNull PsiBuilder psiBuilder, @NotNull PhpPsiBuilder b, boolean fragmentParsed);
}
