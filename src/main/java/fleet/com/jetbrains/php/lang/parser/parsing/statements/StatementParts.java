package fleet.com.jetbrains.php.lang.parser.parsing.statements;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Statement;
import fleet.com.jetbrains.php.lang.parser.parsing.StatementList;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import static fleet.com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * Pieces the statement parsers share.
 */
final class StatementParts {
  static final ParserPart EXPRESSION = Expression::parse;
  static final ParserPart VARIABLE_PART = StatementParts::variable;

  /**
   * A variable (with its chain) in a node of its own, or EMPTY_INPUT with nothing consumed.
   */
  static IElementType variable(PhpPsiBuilder b) {
    PsiBuilder.Marker m = b.mark();
    IElementType t = Variable.parse(b);
    if (t != EMPTY_INPUT) m.done(t);
    else m.drop();
    return t;
  }

  /**
   * A required expression: a missing one is reported.
   */
  static void expression(PhpPsiBuilder b) {
    if (Expression.parse(b) == EMPTY_INPUT) b.error(PhpParserErrors.getExpressionExpectedMessage());
  }

  /**
   * '(' expression ')'.
   */
  static void condition(PhpPsiBuilder b) {
    b.match(chLPAREN);
    expression(b);
    b.match(chRPAREN);
  }

  /**
   * The ';' ending a statement; a closing tag stands in for it.
   */
  static void semicolon(PhpPsiBuilder b) {
    if (!b.compare(PHP_CLOSING_TAG)) b.match(opSEMICOLON);
  }

  /**
   * A braced block, collapsed for lazy parsing.
   */
  static void block(PhpPsiBuilder b) {
    if (b.compare(chLBRACE)) StatementList.parseFast(b);
    else b.match(chLBRACE);
  }

  /**
   * A loop or declare body: one statement, or ': statements endKeyword;'.
   */
  static void body(PhpPsiBuilder b, IElementType endKeyword) {
    if (b.compareAndEat(opCOLON)) {
      StatementList.parseAccurate(b, TokenSet.create(endKeyword));
      b.match(endKeyword);
      semicolon(b);
    }
    else {
      Statement.parse(b);
    }
  }

  /**
   * 'keyword [expression];' as a node of the given type.
   */
  static IElementType keywordStatement(PhpPsiBuilder b, IElementType keyword, IElementType type, boolean required) {
    if (!b.compare(keyword)) return EMPTY_INPUT;
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (required) expression(b);
    else Expression.parse(b);
    semicolon(b);
    m.done(type);
    return type;
  }
}
