/*
 * Parses static variable declarations into a STATIC_STATEMENT node. Each comma-separated item is a
 * variable node with an optional initializer, and the list ends with `;` or a closing tag.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * `static $a = 1, $b;`. Without a variable after `static` (as in `static::f()`) nothing is
 * consumed, so the caller reads an expression instead.
 */
public final class StaticStatement {
  /**
   * Reads a variable, and `= expression` only when the variable was found. It returns the
   * variable's result, so the list helper counts items by variables.
   */
  private static final ParserPart ITEM = builder -> {
    IElementType result = StatementParts.variable(builder);
    if (result != EMPTY_INPUT && builder.compareAndEat(opASGN)) StatementParts.expression(builder);
    return result;
  };

  public static IElementType parse(PhpPsiBuilder builder) {
    // lookAhead checks the token after `static`, so `static function` or `static::f()` leaves
    // everything unconsumed.
    if (!builder.compare(kwSTATIC) || builder.lookAhead() != PhpTokenTypes.VARIABLE) return EMPTY_INPUT;
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    // The item count is not checked, since the lookahead already ensured a variable comes first.
    ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, ITEM, false);
    StatementParts.semicolon(builder);
    statement.done(STATIC_STATEMENT);
    return STATIC_STATEMENT;
  }
}
