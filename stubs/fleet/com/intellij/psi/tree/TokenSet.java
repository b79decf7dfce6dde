/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.psi.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An immutable set of element types that keeps insertion order.
 */
public final class TokenSet {
  private final Set<IElementType> mySet = new LinkedHashSet<>();

  private TokenSet() { }

  public static TokenSet create(IElementType... types) {
    TokenSet result = new TokenSet();
    for (IElementType type : types) result.mySet.add(type);
    return result;
  }

  public static TokenSet orSet(TokenSet... sets) {
    TokenSet result = new TokenSet();
    for (TokenSet set : sets) result.mySet.addAll(set.mySet);
    return result;
  }

  public boolean contains(IElementType type) {
    return type != null && mySet.contains(type);
  }

  public IElementType[] getTypes() {
    return mySet.toArray(new IElementType[0]);
  }
}
