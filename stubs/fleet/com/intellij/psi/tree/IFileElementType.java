/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;

public class IFileElementType extends ILazyParseableElementType {
  public IFileElementType(Language language) {
    super("FILE", language);
  }
}
