/*
 * Parses one PHP statement. parse tries each form in a fixed order: a brace block, inline HTML or
 * a closing tag, an empty `;`, and the statements that start with a label, `const` or a keyword.
 * Anything else is tried as an expression statement. Keyword statements are handed to their own
 * parser classes. When no form matches, EMPTY_INPUT is returned after an error is reported.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.Expression;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.BreakStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.ContinueStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.DeclareStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.DoWhileStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.EchoStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.ForStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.ForeachStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.GlobalStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.GotoStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.IfStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.ReturnStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.StaticStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.SwitchStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.ThrowStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.TryStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.UnsetStatement;
import fleet.com.jetbrains.php.lang.parser.parsing.statements.WhileStatement;

import org.jetbrains.annotations.NotNull;

public final class Statement {
    private static final TokenSet HTML_OR_CLOSING_TAG = TokenSet.create(PhpTokenTypes.HTML, PhpTokenTypes.PHP_CLOSING_TAG);
    /**
     * Parses one `NAME = expr` item. A missing `=` is left to match, a missing initializer is
     * reported, and the CONST node is completed in both cases.
     */
    private static final ParserPart CONSTANT_PART = new ParserPart() {
        @Override
        public IElementType parse(final PhpPsiBuilder builder) {
            if (!builder.compare(PhpTokenTypes.IDENTIFIER)) {
                return PhpElementTypes.EMPTY_INPUT;
            }
            final PsiBuilder.Marker constant = builder.mark();
            builder.match(PhpTokenTypes.IDENTIFIER);
            builder.match(PhpTokenTypes.opASGN);
            IElementType result = Expression.parse(builder);
            if (result == PhpElementTypes.EMPTY_INPUT) {
                builder.error(PhpParserErrors.expected(PhpBundle.message("initializer")));
            }
            constant.done(PhpStubElementTypes.CONST);
            return PhpStubElementTypes.CONST;
        }
    };

    @NotNull
    private static final TokenSet FUNCTION_KEYWORDS = TokenSet.create(PhpTokenTypes.kwFN, PhpTokenTypes.kwFUNCTION);

    public static IElementType parse(PhpPsiBuilder builder) {
        IElementType result;
        if (builder.compare(PhpTokenTypes.chLBRACE)) {
            StatementList.parseFast(builder);
            result = PhpElementTypes.GROUP_STATEMENT;
        } else if (parseHTML(builder)) {
            result = PhpElementTypes.HTML;
        } else if (builder.compare(PhpTokenTypes.opSEMICOLON)) {
            PsiBuilder.Marker statement = builder.mark();
            builder.advanceLexer();
            statement.done(PhpElementTypes.STATEMENT);
            result = PhpElementTypes.STATEMENT;
        } else {
            // Statements led by a keyword are tried before expressions, so that for example `if`
            // is never read as an expression.
            result = parseStatementByKeyword(builder);
            if (result == PhpElementTypes.EMPTY_INPUT) {
                PsiBuilder.Marker statement = builder.mark();
                result = Expression.parse(builder);
                if (result != PhpElementTypes.EMPTY_INPUT) {
                    // A closing tag ends the statement, so `<?php foo() ?>` needs no semicolon.
                    if (builder.getTokenType() != PhpTokenTypes.PHP_CLOSING_TAG) {
                        builder.match(PhpTokenTypes.opSEMICOLON);
                    }
                    statement.done(PhpElementTypes.STATEMENT);
                } else {
                    // No node is built; the error goes back to the caller together with
                    // EMPTY_INPUT.
                    statement.drop();
                    builder.error(PhpBundle.message("parsing.error.statement.expected"));
                }
            }
        }
        return result;
    }

    /**
     * Returns true whenever the builder is at HTML or a closing tag, even if no HTML node results.
     * For `?><?php` the closing tag is eaten, the HTML marker is dropped, the opening tag is
     * skipped, and parse still reports HTML.
     */
    public static boolean parseHTML(PhpPsiBuilder builder) {
        if (builder.compare(HTML_OR_CLOSING_TAG)) {
            builder.compareAndEat(PhpTokenTypes.PHP_CLOSING_TAG);
            PsiBuilder.Marker html = builder.mark();
            if (builder.compareAndEat(PhpTokenTypes.HTML)) {
                html.done(PhpElementTypes.HTML);
            } else {
                html.drop();
            }
            if (builder.compare(PhpTokenTypes.PHP_OPENING_TAG)) {
                builder.advanceLexer();
            } else if (builder.compareAndEat(PhpTokenTypes.PHP_ECHO_OPENING_TAG)) {
                PsiBuilder.Marker echo = builder.mark();
                EchoStatement.parse(builder, true);
                echo.done(PhpElementTypes.ECHO);
            }
            return true;
        }
        return false;
    }

    private static IElementType parseStatementByKeyword(PhpPsiBuilder builder) {
        // A label is tried first, because otherwise `name:` would start an expression; if no colon
        // follows, tryToParseLabel rolls back.
        if (tryToParseLabel(builder)) return PhpElementTypes.GOTO_LABEL;

        // Constants are tried before the first-token check because attributes may come before
        // `const`.
        IElementType constResult = parseConst(builder);
        if (constResult != PhpElementTypes.EMPTY_INPUT) return constResult;

        // Tokens outside the set of first tokens are rejected before the chain of keyword checks.
        if (!builder.compare(PhpTokenTypes.tsSTATEMENT_FIRST_TOKENS)) {
            return PhpElementTypes.EMPTY_INPUT;
        }
        if (builder.compare(PhpTokenTypes.kwIF)) {
            return IfStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwWHILE)) {
            return WhileStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwDO)) {
            return DoWhileStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwFOR)) {
            return ForStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwSWITCH)) {
            return SwitchStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwBREAK)) {
            return BreakStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwCONTINUE)) {
            return ContinueStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwRETURN)) {
            return ReturnStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwGLOBAL)) {
            return GlobalStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwSTATIC) && !FUNCTION_KEYWORDS.contains(builder.lookAhead())) { // not a static fn/function closure
            return StaticStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwECHO)) {
            return EchoStatement.parse(builder, /*isShort*/false);
        } else if (builder.compare(PhpTokenTypes.kwUNSET)) {
            return UnsetStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwFOREACH)) {
            return ForeachStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwDECLARE)) {
            return DeclareStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwTRY)) {
            return TryStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwTHROW)) {
            return ThrowStatement.parse(builder);
        } else if (builder.compare(PhpTokenTypes.kwGOTO)) {
            return GotoStatement.parse(builder);
        }
        return PhpElementTypes.EMPTY_INPUT;
    }

    private static boolean tryToParseLabel(PhpPsiBuilder builder) {
        // A lone identifier with no colon after it is rolled back, so expression parsing sees it
        // again.
        PsiBuilder.Marker label = builder.mark();
        if (builder.compare(PhpTokenTypes.IDENTIFIER)) {
            builder.advanceLexer();
            if (builder.compareAndEat(PhpTokenTypes.opCOLON)) {
                label.done(PhpElementTypes.GOTO_LABEL);
                return true;
            }
        }

        label.rollbackTo();
        return false;
    }

    private static IElementType parseConst(PhpPsiBuilder builder) {
        // Attributes are parsed on trial. If no `const` follows, the rollback removes their nodes
        // as well and restores the tokens.
        PsiBuilder.Marker constants = builder.mark();
        Attributes.parseAttributesList(builder);
        if (!builder.compare(PhpTokenTypes.kwCONST)) {
            constants.rollbackTo();
            return PhpElementTypes.EMPTY_INPUT;
        }
        builder.advanceLexer();
        // The first item is parsed right away and passed in as the lead result, and CONSTANT_PART
        // parses each item after a comma, as in `const A = 1, B = 2;`.
        ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, CONSTANT_PART.parse(builder), CONSTANT_PART, false);
        // As with expression statements, the semicolon may be left out before a closing tag.
        if (!builder.compare(PhpTokenTypes.PHP_CLOSING_TAG)) {
            builder.match(PhpTokenTypes.opSEMICOLON);
        }
        constants.done(PhpElementTypes.CONSTANTS);
        return PhpElementTypes.CONSTANTS;
    }
}
