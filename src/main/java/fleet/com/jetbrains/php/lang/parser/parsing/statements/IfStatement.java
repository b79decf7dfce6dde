/*
 * Parses a whole if chain into one IF node with ELSE_IF and ELSE children. A colon after the first
 * condition selects the alternative syntax for the entire chain. In that case each elseif and else
 * must carry a colon, each branch is a statement list, and `endif;` closes the chain; otherwise
 * each branch is a single statement.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Statement;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `if (..) stmt elseif (..) stmt else stmt`, or `if (..): .. elseif (..): .. else: .. endif;`.
 * An `else if` is an ELSE holding a nested IF.
 */
public final class IfStatement {
  /**
   * Tokens that end an alternative-syntax branch before the else: the next elseif, an else, or the
   * endif.
   */
  private static final TokenSet BRANCH_END = TokenSet.create(kwELSEIF, kwELSE, kwENDIF);
  /**
   * After `else:` only endif ends the statement list.
   */
  private static final TokenSet ENDIF = TokenSet.create(kwENDIF);

  public static IElementType parse(PhpPsiBuilder builder) {
    if (!builder.compare(kwIF)) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    StatementParts.condition(builder);
    // The form is chosen once, here, and applies to every later branch.
    boolean alternative = builder.compareAndEat(opCOLON);
    branch(builder, alternative, BRANCH_END);
    while (builder.compare(kwELSEIF)) {
      PsiBuilder.Marker elseIf = builder.mark();
      builder.advanceLexer();
      StatementParts.condition(builder);
      // Only the alternative form requires the colon; the brace form looks for none.
      if (alternative) builder.match(opCOLON);
      branch(builder, alternative, BRANCH_END);
      elseIf.done(ELSE_IF);
    }
    if (builder.compare(kwELSE)) {
      PsiBuilder.Marker elseBranch = builder.mark();
      builder.advanceLexer();
      if (alternative) builder.match(opCOLON);
      branch(builder, alternative, ENDIF);
      elseBranch.done(ELSE);
    }
    // Only the alternative form closes with `endif` and a `;` or closing tag.
    if (alternative) {
      builder.match(kwENDIF);
      StatementParts.semicolon(builder);
    }
    statement.done(IF);
    return IF;
  }

  private static void branch(PhpPsiBuilder builder, boolean alternative, TokenSet stopAt) {
    // Alternative branches read statements up to a token in stopAt; plain branches read exactly
    // one statement.
    if (alternative) StatementList.parseAccurate(builder, stopAt);
    else Statement.parse(builder);
  }
}
