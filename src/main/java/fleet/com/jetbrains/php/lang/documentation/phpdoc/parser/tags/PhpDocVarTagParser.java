package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.Collection;
import java.util.Collections;

/**
 * The `@var` tag, and the type-and-variable part of `@param`.
 */
public class PhpDocVarTagParser extends PhpDocTagParser {
  @Override
  public boolean parseContents(PhpPsiBuilder builder) {
    return parse(builder);
  }

  /**
   * Types then a variable, or a variable then types; true when either was found.
   */
  public boolean parse(PhpPsiBuilder builder) {
    if (parseVar(builder)) {
      parseTypes(builder);
      return true;
    }
    boolean types = parseTypes(builder);
    return parseVar(builder) || types;
  }

  @Override
  public Collection<String> getTagNames() {
    return Collections.singleton("var");
  }
}
