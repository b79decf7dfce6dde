/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the built tree: a token leaf or a composite over a range of the text. Offsets are
 * absolute in the text.
 */
public class ASTNode {
  /**
   * The type of the error elements the builder makes; their message is in getErrorMessage().
   */
  public static final IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
  private static final ASTNode[] NO_CHILDREN = new ASTNode[0];

  private final IElementType myType;
  private final CharSequence myText;
  private final int myStart;
  private final int myEnd;
  private final String myErrorMessage;
  protected ASTNode[] myChildren;

  /**
   * children null means a leaf with no children.
   */
  public ASTNode(@NotNull IElementType type, @NotNull CharSequence text, int start, int end,
                 @Nullable String errorMessage, ASTNode @Nullable [] children) {
    myType = type;
    myText = text;
    myStart = start;
    myEnd = end;
    myErrorMessage = errorMessage;
    myChildren = children == null ? NO_CHILDREN : children;
  }

  public @NotNull IElementType getElementType() {
    return myType;
  }

  public @NotNull String getText() {
    return myText.subSequence(myStart, myEnd).toString();
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getTextLength() {
    return myEnd - myStart;
  }

  public ASTNode @NotNull [] getChildren() {
    return myChildren;
  }

  /**
   * The message of an error element, null for any other node.
   */
  public @Nullable String getErrorMessage() {
    return myErrorMessage;
  }

  @Override
  public String toString() {
    return myType.toString();
  }
}
