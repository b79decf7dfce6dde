/*
 * Parses a declare statement into one DECLARE node: a parenthesised list of `name = static value`
 * pairs, then a `;`, a closing tag, or a body handled by StatementParts.body.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.StaticScalar;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `declare(name=value, ..)` followed by `;`, a statement, or `: .. enddeclare;`.
 */
public final class DeclareStatement {
  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwDECLARE)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    do {
      // If no name matches, the list ends here, so `declare()` goes straight on to the `)`.
      if (!builder.match(IDENTIFIER)) break;
      builder.match(opASGN);
      // Only a static scalar is accepted as the value; a missing one is reported, but the loop
      // still checks for a comma.
      if (StaticScalar.parse(builder) == EMPTY_INPUT) {
        builder.error(PhpParserErrors.expected(PhpBundle.message("static.value")));
      }
    }
    while (builder.compareAndEat(opCOMMA));
    builder.match(chRPAREN);
    // A closing tag ends the statement without being consumed; anything other than it or `;`
    // starts the body.
    if (!builder.compare(PHP_CLOSING_TAG) && !builder.compareAndEat(opSEMICOLON)) {
      StatementParts.body(builder, kwENDDECLARE);
    }
    statement.done(DECLARE);
    return DECLARE;
  }
}
