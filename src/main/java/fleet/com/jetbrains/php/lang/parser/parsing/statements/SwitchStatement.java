/*
 * Parses a switch into a SWITCH node whose children are CASE and CASE_DEFAULT nodes, each holding
 * its label and its statements. A colon after the condition selects `endswitch;` as the closer;
 * otherwise a brace block is required. Stray tokens before a label become one error element.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `switch (..) { case x: .. default: .. }` or `switch (..): .. endswitch;`. A case label may end
 * with `;` instead of `:`.
 */
public final class SwitchStatement {
  /**
   * Stop set for a case body: the next label, or the closer of either form.
   */
  private static final TokenSet CASE_END = TokenSet.create(kwCASE, kwDEFAULT, chRBRACE, kwENDSWITCH);
  private static final TokenSet CASE_KEYWORDS = TokenSet.create(kwCASE, kwDEFAULT);

  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwSWITCH)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    StatementParts.condition(builder);
    boolean alternative = builder.compareAndEat(opCOLON);
    // When `{` fails to match, the case list is skipped and the SWITCH node holds only the keyword
    // and the condition.
    if (alternative || builder.match(chLBRACE)) {
      IElementType close = alternative ? kwENDSWITCH : chRBRACE;
      // One optional `;` right after the opener is eaten, as in `switch ($a) {;`.
      builder.compareAndEat(opSEMICOLON);
      // The eof check ends the loop on an unterminated switch, and the close match below reports
      // it.
      while (!builder.eof() && !builder.compare(close)) {
        PsiBuilder.Marker item = builder.mark();
        if (builder.compare(CASE_KEYWORDS)) {
          boolean isCase = builder.compareAndEat(kwCASE);
          if (isCase) StatementParts.expression(builder);
          else builder.advanceLexer();
          // `case 1;` is accepted like `case 1:`; when neither token follows, an error is reported
          // and the body is still parsed.
          if (!builder.compareAndEat(opCOLON) && !builder.compareAndEat(opSEMICOLON)) {
            builder.error(PhpParserErrors.expected(opCOLON));
          }
          // The body runs up to the next label or closer, so its statements end up inside this
          // case node.
          StatementList.parseAccurate(builder, CASE_END);
          item.done(isCase ? CASE : CASE_DEFAULT);
        }
        else {
          // Anything before a case label is skipped as one error.
          do builder.advanceLexer(); while (!builder.eof() && !builder.compare(CASE_END));
          // The skip loop advances at least one token. `{ echo 1; case 2: }` turns `echo 1 ;` into
          // one error element before the case.
          item.error(PhpParserErrors.expected(CASE_KEYWORDS));
        }
      }
      builder.match(close);
      if (alternative) StatementParts.semicolon(builder);
    }
    statement.done(SWITCH);
    return SWITCH;
  }
}
