/*
 * Parses a mixin tag as one or more types and marks the result as a `phpDocMixin` node.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.Collection;
import java.util.Collections;

public class PhpDocMixinTagParser extends PhpDocTagParser {
  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    return parseTypes(builder);
  }

  @Override
  public IElementType getElementType() {
    return phpDocMixin;
  }

  @Override
  public Collection<String> getTagNames() {
    return Collections.singleton("mixin");
  }
}
