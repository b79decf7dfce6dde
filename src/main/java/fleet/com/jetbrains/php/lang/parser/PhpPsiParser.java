/*
 * Runs the PHP grammar over a PsiBuilder. parseLight wraps the whole input in one root marker
 * around Program.parse, and parseBlockDeep does the same around StatementList.parseBlockDeep with
 * a fallback. parse throws, so callers go through parseLight.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.LightPsiParser;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.PsiParser;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.parsing.Program;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PhpPsiParser implements PsiParser, LightPsiParser {
  @NotNull private final Project myProject;

  PhpPsiParser(@Nullable Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    throw new IllegalStateException();
  }

  @Override
  public void parseLight(IElementType root, PsiBuilder builder) {
    PhpPsiBuilder b = new PhpPsiBuilder(myProject, builder);

    PsiBuilder.Marker fileMarker = b.mark();
    Program.parse(b);
    fileMarker.done(root);
  }

  public static void parseBlockDeep(Project project, @NotNull IElementType root, @NotNull PsiBuilder builder) {
    PhpPsiBuilder b = new PhpPsiBuilder(project, builder);

    PsiBuilder.Marker fileMarker = b.mark();
    try {
      StatementList.parseBlockDeep(b);

      fileMarker.done(root);
    }
    catch (Throwable throwable) {
      // On any failure the partial tree is discarded by rolling back to the start. All tokens are
      // then consumed into one EMPTY_INPUT node under the root, so the result still covers the
      // whole input.
      fileMarker.rollbackTo();

      fileMarker = b.mark();
      PsiBuilder.Marker m = b.mark();

      while (!builder.eof()) {
        builder.advanceLexer();
      }
      // The inner marker is closed before the root marker because markers must nest.
      m.done(PhpElementTypes.EMPTY_INPUT);
      fileMarker.done(root);
    }
  }
}
