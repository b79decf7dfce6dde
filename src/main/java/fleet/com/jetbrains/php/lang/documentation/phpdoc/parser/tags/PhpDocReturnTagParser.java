/*
 * Parses return and returns tags as a type list and marks the result as a `phpDocReturn` node.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.Arrays;
import java.util.Collection;

public class PhpDocReturnTagParser extends PhpDocTagParser {
  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    return parseTypes(builder);
  }

  @Override
  public IElementType getElementType() {
    return phpDocReturn;
  }

  @Override
  public Collection<String> getTagNames() {
    return Arrays.asList("return", "returns");
  }
}
