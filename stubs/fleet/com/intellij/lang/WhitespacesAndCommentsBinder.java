/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

import java.util.List;

/**
 * Decides where a node's edge falls within the run of whitespace and comment tokens next to it.
 */
public interface WhitespacesAndCommentsBinder {
  /**
   * Returns the index in tokens (0..tokens.size()) where the edge goes: the tokens before it are
   * outside a node's left edge, or inside its right edge.
   */
  int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);

  interface TokenTextGetter {
    CharSequence get(int i);
  }
}
