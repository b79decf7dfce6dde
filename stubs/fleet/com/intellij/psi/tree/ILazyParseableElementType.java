/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;
import fleet.com.intellij.lang.PsiBuilder;

/**
 * A type whose collapsed leaf is parsed when its children are first asked for.
 */
public class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(String debugName, Language language) {
    super(debugName, language);
  }

  /**
   * Builds the subtree from the builder over the leaf's tokens; the root marker must be done with this type.
   */
  public void parse(PsiBuilder builder) {
    throw new UnsupportedOperationException();
  }
}
