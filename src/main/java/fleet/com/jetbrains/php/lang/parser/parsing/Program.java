package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

/**
 * The statements of a whole file, in one NON_LAZY_GROUP_STATEMENT that runs to the end of input.
 */
public final class Program {
  public static void parse(PhpPsiBuilder builder) {
    StatementList.parseAccurate(builder, b -> false, builder.mark());
  }
}
