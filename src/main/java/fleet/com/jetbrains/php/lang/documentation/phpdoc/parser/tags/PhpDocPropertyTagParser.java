/*
 * Parses the property, property-read and property-write tags as types followed by a property name.
 * It keeps the inherited `phpDocTag` node type and reports success even when neither part is
 * found.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.Arrays;
import java.util.Collection;

public class PhpDocPropertyTagParser extends PhpDocTagParser {
  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    parseTypes(builder);
    parseProperty(builder);
    return true;
  }

  @Override
  public Collection<String> getTagNames() {
    return Arrays.asList("property", "property-read", "property-write");
  }
}
