package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the tag parser by the tag name (without `@`); unknown tags get the plain PhpDocTagParser.
 */
public final class PhpDocTagParserRegistry {
  private static final PhpDocTagParser DEFAULT = new PhpDocTagParser();
  private static final Map<String, PhpDocTagParser> PARSERS = new HashMap<>();

  static {
    for (PhpDocTagParser parser : new PhpDocTagParser[]{new PhpDocParamTagParser(), new PhpDocReturnTagParser(),
      new PhpDocPropertyTagParser(), new PhpDocMixinTagParser(), new PhpDocSeeTagParser(), new PhpDocVarTagParser()}) {
      for (String name : parser.getTagNames()) {
        PARSERS.putIfAbsent(name, parser);
      }
    }
  }

  /**
   * Parses the tag at the current DOC_TAG_NAME: a top-level tag with its value, or (inline) a tag
   * inside braces whose value ends at `}`.
   */
  public static void parse(PhpPsiBuilder builder, boolean inline) {
    String name = builder.getTokenText();
    PhpDocTagParser parser = name == null ? null : PARSERS.get(name.substring(1));
    (parser == null ? DEFAULT : parser).parse(builder, inline, inline);
  }
}
