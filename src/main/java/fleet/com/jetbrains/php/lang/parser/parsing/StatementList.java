/*
 * Builds PSI for PHP statement lists in three ways. A fast pass only skips tokens while tracking
 * brace depth and collapses them into one node. An accurate pass parses top-level statements until
 * a stop condition holds. A block pass parses statements inside an optional pair of braces. Both
 * full passes hand each statement to parseTopStatement, which tries echo tags, functions,
 * namespace declarations and uses, classes, and then general statements, in that order. Whenever a
 * step consumes nothing, the caller reports an error and forces the lexer forward, so the loops
 * keep moving.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassDeclaration;
import fleet.com.jetbrains.php.lang.parser.parsing.functions.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.EchoStatement;

import java.util.function.Predicate;

public final class StatementList {

  /**
   * Counts each { or ${ as an opener and each } as a closer, and stops on the } that brings the
   * depth to zero or below, or at end of input. For "{ a { b } }" the depth goes 1, 2, 1, 0. The
   * loop breaks before advancing past that last }, so match below is what consumes it.
   */
  public static void parseFast(PhpPsiBuilder builder) {
    PsiBuilder.Marker statementList = builder.mark();
    int balance = 0;
    while (true) {
      IElementType t = builder.getTokenType();

      if (t == null) {
        break;
      }
      else if (t == PhpTokenTypes.chLBRACE || t == PhpTokenTypes.DOLLAR_LBRACE) {
        balance++;
      }
      else if (t == PhpTokenTypes.chRBRACE) {
        if (--balance == 0 || balance < 0) {
          break;
        }
      }

      builder.advanceLexer();
    }

    builder.match(PhpTokenTypes.chRBRACE);

    // Collapsing makes every skipped token one GROUP_STATEMENT leaf, so no inner statement
    // structure is built on this path.
    statementList.collapse(PhpElementTypes.GROUP_STATEMENT);
  }

  public static void parseAccurate(PhpPsiBuilder builder, final TokenSet whereToStop) {
    PsiBuilder.Marker statementList = builder.mark();
    parseAccurate(builder, b -> whereToStop.contains(b.getTokenType()), statementList);
  }

  /**
   * The caller owns the marker, and this method always completes it as NON_LAZY_GROUP_STATEMENT.
   * If the stop condition already holds on entry, the result is an empty group.
   */
  static void parseAccurate(PhpPsiBuilder builder, Predicate<PhpPsiBuilder> toStop, PsiBuilder.Marker statementList) {
    if (!toStop.test(builder)) {
      do {
        // The offset is remembered so that a statement reported as parsed without consuming input
        // can still be detected below.
        int previous = builder.getCurrentOffset();
        // When nothing matched, the current token is reported as unexpected and skipped, then the
        // loop tries again from the next token.
        if (!parseTopStatement(builder)) {
          IElementType tokenType = builder.getTokenType();
          if (tokenType != null) {
            builder.error(PhpBundle.message("parsing.error.unexpected.token", tokenType));
            builder.advanceLexer();
          }
        }
        if (builder.eof() || toStop.test(builder)) {
          break;
        }
        // Guards against an endless loop when parseTopStatement returned true but left the
        // position unchanged.
        if (previous == builder.getCurrentOffset()) {
          builder.error(PhpParserErrors.unexpected(builder.getTokenType()));
          builder.advanceLexer();
        }
      }
      while (true);
    }
    statementList.done(PhpElementTypes.NON_LAZY_GROUP_STATEMENT);
  }

  /**
   * The opening brace is optional. After the matching } is eaten, parsing keeps going over the
   * statements that follow until end of input. A } only counts as the closer when it appears at a
   * statement boundary.
   */
  public static void parseBlockDeep(PhpPsiBuilder builder) {
    boolean braced = builder.compareAndEat(PhpTokenTypes.chLBRACE);

    while (!builder.eof()) {
      if (braced && builder.compareAndEat(PhpTokenTypes.chRBRACE)) {
        braced = false;
        if (builder.eof()) return;
      }
      int previous = builder.getCurrentOffset();
      if (!parseTopStatement(builder)) {
        IElementType tokenType = builder.getTokenType();
        if (tokenType != null) {
          builder.error(PhpBundle.message("parsing.error.unexpected.token", tokenType));
          builder.advanceLexer();
        }
      }
      if (previous == builder.getCurrentOffset()) {
        builder.error(PhpParserErrors.unexpected(builder.getTokenType()));
        builder.advanceLexer();
      }
    }

    // Reached only at end of input with the brace still open, so match handles the missing }.
    if (braced) {
      builder.match(PhpTokenTypes.chRBRACE);
    }
  }

  /**
   * Returns true once any branch produced something other than EMPTY_INPUT. A plain opening tag is
   * consumed but leaves the result empty, so the same call goes on to parse the statement after
   * it. An echo opening tag is parsed as an echo statement wrapped in an ECHO node.
   */
  static boolean parseTopStatement(PhpPsiBuilder builder) {
    IElementType parsed = PhpElementTypes.EMPTY_INPUT;

    if (builder.compare(PhpTokenTypes.PHP_OPENING_TAG)) {
      builder.advanceLexer();
    }
    else if (builder.compareAndEat(PhpTokenTypes.PHP_ECHO_OPENING_TAG)) {
      PsiBuilder.Marker echo = builder.mark();
      parsed = EchoStatement.parse(builder, true);
      echo.done(PhpElementTypes.ECHO);
    }

    if (parsed == PhpElementTypes.EMPTY_INPUT) {
      parsed = Function.parse(builder, false);
    }
    if (parsed == PhpElementTypes.EMPTY_INPUT) {
      parsed = Namespace.parseDeclaration(builder);
    }
    if (parsed == PhpElementTypes.EMPTY_INPUT) {
      parsed = Namespace.parseUse(builder);
    }
    if (parsed == PhpElementTypes.EMPTY_INPUT) {
      parsed = ClassDeclaration.parse(builder);
    }
    // if we have an attribute here remap everything until the correct end to a line comment token
    if (parsed == PhpElementTypes.EMPTY_INPUT &&
        !builder.attributesSupported() &&
        builder.getTokenType() == PhpTokenTypes.ATTRIBUTE_START) {
      remapAttributePartToLineComment(builder);
      parsed = PhpTokenTypes.LINE_COMMENT;
    }
    // The end-of-input check keeps Statement.parse from running with nothing left to read.
    if (parsed == PhpElementTypes.EMPTY_INPUT && !builder.eof()) {
      parsed = Statement.parse(builder);
    }

    // Consumes closing tags, each optionally followed by a reopening tag, so sequences such as
    // "?><?php ?>" between statements are absorbed here.
    while (builder.compareAndEat(PhpTokenTypes.PHP_CLOSING_TAG)) {
      builder.compareAndEat(PhpTokenTypes.PHP_OPENING_TAG);
    }

    return parsed != PhpElementTypes.EMPTY_INPUT;
  }

  /**
   * The tokens up to the raw end-of-line token are collapsed into a single LINE_COMMENT leaf. The
   * caller then reports LINE_COMMENT as a parsed result.
   */
  private static void remapAttributePartToLineComment(final PhpPsiBuilder builder) {
    final PsiBuilder.Marker mark = builder.mark();
    // here we assume an attribute is correct and therefore must be in one line
    while (!builder.endOfLineRawToken()) {
      builder.advanceLexer();
    }
    mark.collapse(PhpTokenTypes.LINE_COMMENT);
  }

  private static boolean endOfLineComment(final CharSequence tokenText) {
    return "\n".contentEquals(tokenText) ||
           "\r".contentEquals(tokenText) ||
           "?>".contentEquals(tokenText);
  }
}
