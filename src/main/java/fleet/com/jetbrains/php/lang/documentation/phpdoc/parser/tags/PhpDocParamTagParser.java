/*
 * Handles param and name tags. It delegates their contents to a `PhpDocVarTagParser` and marks the
 * resulting node as `phpDocParam`.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class PhpDocParamTagParser extends PhpDocTagParser {
  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    return getBaseParser().parse(builder);
  }

  /**
   * Creates a new parser on each call. Subclasses can override it to swap the delegate.
   */
  @NotNull
  protected PhpDocVarTagParser getBaseParser() {
    return new PhpDocVarTagParser();
  }

  @Override
  public IElementType getElementType() {
    return phpDocParam;
  }

  @Override
  public Collection<String> getTagNames() {
    return Arrays.asList("param", "name");
  }
}
