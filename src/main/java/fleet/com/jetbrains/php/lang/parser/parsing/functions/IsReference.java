/*
 * Consumes an optional `&` marking a by-reference function or closure, adding no node.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.functions;

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

public final class IsReference {
  public static void parse(PhpPsiBuilder builder) {
      builder.compareAndEat(PhpTokenTypes.opBIT_AND);
  }
}
