/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;

/**
 * A token or node type. Types are compared by identity.
 */
public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public boolean isLeftBound() {
    return false;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
