package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser;

import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags.PhpDocTagParserRegistry;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

/**
 * The tokens of a whole comment under the caller's root: top-level tags and inline {@tag ...} tags
 * become tag nodes, every other token (start, asterisks, text, value ends, end) stays a leaf.
 */
public final class PhpDocParsing implements PhpDocElementTypes {
  public static void parse(PhpPsiBuilder builder) {
    while (!builder.eof()) {
      if (builder.compare(DOC_TAG_NAME)) {
        PhpDocTagParserRegistry.parse(builder, false);
        continue;
      }
      boolean inline = builder.compare(DOC_LBRACE) && builder.lookAhead() == DOC_TAG_NAME;
      builder.advanceLexer();
      if (inline) {
        PhpDocTagParserRegistry.parse(builder, true);
      }
    }
  }
}
