/*
 * Parses a try statement into a TRY node: a braced block, any number of CATCH clauses, then an
 * optional FINALLY. Blocks go through StatementParts.block, and each catch holds a `|`-separated
 * list of class references and an optional variable.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `try {..} catch (A | B $e) {..} finally {..}`; at least one catch or a finally must follow.
 */
public final class TryStatement {
  private static final TokenSet CATCH_OR_FINALLY = TokenSet.create(kwCATCH, kwFINALLY);

  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwTRY)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    // When `{` is missing, block reports it without consuming anything; the clauses are then still
    // looked for.
    StatementParts.block(builder);
    // A try with neither clause is reported, but the TRY node is still built.
    if (!builder.compare(CATCH_OR_FINALLY)) builder.error(PhpParserErrors.expected(CATCH_OR_FINALLY));
    while (builder.compare(kwCATCH)) {
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      builder.match(chLPAREN);
      do {
        // Each missing reference is reported separately: `catch (A | $e)` gives one error after
        // the `|`.
        if (ClassReference.parse(builder) == EMPTY_INPUT) builder.error(PhpParserErrors.getClassReferenceExpectedMessage());
      }
      while (builder.compareAndEat(opBIT_OR));
      // The variable is optional: StatementParts.variable returns EMPTY_INPUT without an error, so
      // `catch (A)` parses quietly.
      StatementParts.variable(builder);
      builder.match(chRPAREN);
      StatementParts.block(builder);
      clause.done(CATCH);
    }
    // Finally is read at most once, and only after all catch clauses.
    if (builder.compare(kwFINALLY)) {
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      StatementParts.block(builder);
      clause.done(FINALLY);
    }
    statement.done(TRY);
    return TRY;
  }
}
