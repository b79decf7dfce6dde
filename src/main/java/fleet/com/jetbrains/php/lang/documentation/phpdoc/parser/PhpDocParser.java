/*
 * Entry point that turns a PhpDoc comment into a tree. It wraps the platform builder in a
 * `PhpPsiBuilder` bound to the optional project, lets `PhpDocParsing` consume every token inside
 * one root marker, and returns the finished tree.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.PsiParser;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import org.jetbrains.annotations.NotNull;

public class PhpDocParser implements PsiParser {
  private final Project myProject;

  /**
   * Leaves the project null for callers that have none.
   */
  public PhpDocParser() {
    this(null);
  }

  public PhpDocParser(Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root,
                       @NotNull PsiBuilder builder) {
    final PhpPsiBuilder phpBuilder = new PhpPsiBuilder(myProject, builder);

    // The root marker must be opened before parsing and closed after it, so that every node
    // `PhpDocParsing` creates is nested under `root` before `getTreeBuilt` collects the tree.
    final PsiBuilder.Marker rootMarker = phpBuilder.mark();
    PhpDocParsing.parse(phpBuilder);
    rootMarker.done(root);

    return phpBuilder.getTreeBuilt();
  }
}
