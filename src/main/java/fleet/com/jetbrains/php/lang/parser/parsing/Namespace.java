/*
 * Parses namespace declarations, `use` imports and the backslash-separated prefix of qualified
 * names. parseDeclaration and parseUse both call parseReference to consume a prefix such as
 * `A\B\`, which becomes an NS_REFERENCE node, and then read the final segment themselves. Each
 * entry point returns EMPTY_INPUT without consuming anything when its keyword is absent.
 * parseDeclaration also rolls back when `namespace` turns out to begin a relative name or a call.
 * A declaration without braces takes every following statement until the next `namespace` keyword
 * that is not followed by a backslash.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.WhitespacesAndCommentsBinder;
import fleet.com.intellij.lang.WhitespacesBinders;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Scalar;

import java.util.List;

public final class Namespace {

    /**
     * These tokens after the name show that `namespace` began a call or a static access rather
     * than a declaration.
     */
    private static final TokenSet NAME_OR_CALL_FOLLOWERS = TokenSet.create(PhpTokenTypes.chLPAREN, PhpTokenTypes.SCOPE_RESOLUTION);

    /**
     * T_WHITESPACE tokens should be attached to <code>namespace</code> element, not to <code>statement_list</code>.
     */
    private static final WhitespacesAndCommentsBinder NON_BRACED_NAMESPACE_LEFT_BINDER = new WhitespacesAndCommentsBinder() {
        // Returns the index of the first token that is not plain whitespace, so leading whitespace
        // stays outside the statement list while comments stay inside it; for example
        // [WHITE_SPACE, comment, WHITE_SPACE] gives 1, and a list that is all whitespace gives its
        // size.
        @Override
        public int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter) {
            for (int i = 0; i < tokens.size(); i++) {
                if (PhpTokenTypes.WHITE_SPACE != tokens.get(i)) {
                    return i;
                }
            }
            return tokens.size();
        }
    };

    public static IElementType parseDeclaration(final PhpPsiBuilder builder) {
        if (!builder.compare(PhpTokenTypes.kwNAMESPACE)) {
            return PhpElementTypes.EMPTY_INPUT;
        }
        final PsiBuilder.Marker ns = builder.mark();
        builder.advanceLexer();

        // In `namespace\Foo` the keyword qualifies a relative name, so the rollback restores the
        // keyword and the declaration marker is abandoned.
        if (builder.compare(PhpTokenTypes.NAMESPACE_RESOLUTION)) {
            // namespace interpreted as name or function starts with \
            ns.rollbackTo();
            return PhpElementTypes.EMPTY_INPUT;
        }

        final IElementType result = parseReference(builder);

        if (result != PhpElementTypes.EMPTY_INPUT) {
            // For `namespace A\B;` the prefix `A\` has been consumed, and the final segment `B`
            // must be an identifier.
            builder.match(PhpTokenTypes.IDENTIFIER);
        } else if (builder.compare(PhpTokenTypes.tsKEYWORDS)) {
            // a keyword used as the namespace name
            if (!builder.compare(PhpTokenTypes.kwNAMESPACE)) {
                // Only a keyword other than `namespace` is remapped, but advanceLexer consumes the
                // token in both cases.
                builder.remapToIdentifier();
            }
            builder.advanceLexer();
        } else {
            // The name is optional, so `namespace {` for the global namespace consumes nothing
            // here.
            builder.compareAndEat(PhpTokenTypes.IDENTIFIER);
        }

        // This check runs after the name, so both `namespace(` and `namespace Foo(` roll back the
        // whole marker and give the keyword back to the caller.
        if (builder.compare(NAME_OR_CALL_FOLLOWERS)) {
            // 'namespace' interpreted as name or function.
            ns.rollbackTo();
            return PhpElementTypes.EMPTY_INPUT;
        }

        // A brace starts a block body; otherwise a semicolon is expected and the body runs on to
        // the next declaration.
        final boolean braced = builder.compare(PhpTokenTypes.chLBRACE);
        if (!braced) {
            builder.match(PhpTokenTypes.opSEMICOLON);
        }

        if (braced) {
            StatementList.parseFast(builder);
        } else {
            PsiBuilder.Marker statementList = builder.mark();
            // The custom left binder keeps leading whitespace out of this list.
            statementList.setCustomEdgeTokenBinders(NON_BRACED_NAMESPACE_LEFT_BINDER, WhitespacesBinders.DEFAULT_RIGHT_BINDER);

            // The stop condition lets `namespace\foo();` stay a statement inside the body, while
            // `namespace B;` ends it.
            StatementList.parseAccurate(builder, b -> b.getTokenType() == PhpTokenTypes.kwNAMESPACE &&
                    b.lookAhead() != PhpTokenTypes.NAMESPACE_RESOLUTION, statementList);
        }

        ns.done(PhpStubElementTypes.NAMESPACE);
        return PhpStubElementTypes.NAMESPACE;
    }

    /**
     * Handles `use A\B;`, `use function`, `use const` and grouped `use A\{B, C as D};`. A kind
     * keyword right after `use` applies to every item; without one, each item may carry its own
     * kind keyword.
     */
    public static IElementType parseUse(PhpPsiBuilder builder) {
        if (!builder.compare(PhpTokenTypes.kwUSE)) {
            return PhpElementTypes.EMPTY_INPUT;
        }
        PsiBuilder.Marker useList = builder.mark();
        builder.advanceLexer();
        IElementType kind = null;
        if (builder.compareAndEat(PhpTokenTypes.kwCONST)) {
            kind = PhpTokenTypes.kwCONST;
        } else if (builder.compareAndEat(PhpTokenTypes.kwFUNCTION)) {
            kind = PhpTokenTypes.kwFUNCTION;
        }

        // A prefix is parsed on trial to detect a group. If no `{` follows, the rollback lets the
        // first item read the prefix again as part of its own reference, and a null braced marks
        // the ungrouped form.
        PsiBuilder.Marker braced = builder.mark();
        parseReference(builder);
        if (builder.compare(PhpTokenTypes.chLBRACE)) {
            builder.advanceLexer();
        } else {
            braced.rollbackTo();
            braced = null;
        }
        // In grouped form the loop stops at `}`, so a trailing comma is allowed: in `use A\{B,}`
        // the comma is eaten and the loop then sees `}`. The ungrouped form ends only through the
        // break below.
        while (braced == null || !builder.compare(PhpTokenTypes.chRBRACE)) {
            PsiBuilder.Marker use = builder.mark();
            IElementType localKind = kind;
            if (kind == null) {
                if (builder.compareAndEat(PhpTokenTypes.kwCONST)) {
                    localKind = PhpTokenTypes.kwCONST;
                } else if (builder.compareAndEat(PhpTokenTypes.kwFUNCTION)) {
                    localKind = PhpTokenTypes.kwFUNCTION;
                }
            } else {
                // When the statement already names a kind, a kind keyword on an item is reported
                // and skipped.
                if (builder.compare(PhpTokenTypes.kwCONST) || builder.compare(PhpTokenTypes.kwFUNCTION)) {
                    builder.error(PhpBundle.message("parsing.error.not.allowed", builder.getTokenText()));
                    builder.advanceLexer();
                }
            }

            IElementType result;
            if (localKind == PhpTokenTypes.kwFUNCTION) {
                // A function import becomes a FUNCTION_CALL node made of the prefix and an
                // identifier, so this branch never yields EMPTY_INPUT.
                PsiBuilder.Marker fun = builder.mark();
                parseReference(builder);
                builder.match(PhpTokenTypes.IDENTIFIER);
                result = PhpElementTypes.FUNCTION_CALL;
                fun.done(result);
            } else if (localKind == PhpTokenTypes.kwCONST) {
                result = Scalar.parse(builder);
            } else {
                result = ClassReference.parse(builder);
            }

            // Only the const and class branches can reach this error; the item is still completed
            // as USE below.
            if (result == PhpElementTypes.EMPTY_INPUT) {
                builder.error(PhpParserErrors.expected(PhpBundle.message("class.reference")));
            }

            if (builder.compareAndEat(PhpTokenTypes.kwAS)) {
                builder.match(PhpTokenTypes.IDENTIFIER);
            }
            use.done(PhpStubElementTypes.USE);
            // Without a comma the item list ends; in grouped form the closing `}` is then matched.
            if (!builder.compareAndEat(PhpTokenTypes.opCOMMA)) {
                break;
            }
        }
        if (braced != null) {
            builder.match(PhpTokenTypes.chRBRACE);
            braced.done(PhpElementTypes.USE_BRACES);
        }
        builder.match(PhpTokenTypes.opSEMICOLON);

        useList.done(PhpElementTypes.USE_LIST);
        return PhpElementTypes.USE_LIST;
    }

    /**
     * Consumes only the qualifying prefix and leaves the last segment to the caller. For `\A\B\C`,
     * the leading backslash gives ns=1, `A\` gives 2 and `B\` gives 3; `C` is eaten but has no
     * backslash after it, so it is rolled back, and NS_REFERENCE covers `\A\B\`. A leading
     * `namespace\` is consumed outside that node.
     */
    public static IElementType parseReference(PhpPsiBuilder builder) {
        PsiBuilder.Marker res = builder.mark();
        if (builder.compareAndEat(PhpTokenTypes.kwNAMESPACE)) {
            if (!builder.compareAndEat(PhpTokenTypes.NAMESPACE_RESOLUTION)) {
                // If `namespace` has no backslash after it, the rollback restores the keyword and
                // nothing is consumed.
                res.rollbackTo();
                return PhpElementTypes.EMPTY_INPUT;
            }
        }
        res.drop();
        PsiBuilder.Marker namespace = builder.mark();
        int ns = 0;
        if (builder.compareAndEat(PhpTokenTypes.NAMESPACE_RESOLUTION) || builder.compareAndEat(PhpTokenTypes.DOC_NAMESPACE)) {
            ns++;
        }
        // This marker always sits just after the last accepted `segment\`, so a trailing segment
        // without a backslash is given back to the caller.
        PsiBuilder.Marker rollback = builder.mark();
        // The DOC_ token kinds let the same loop read names inside doc comments, and rawLookup(0)
        // sees the raw token right after the identifier, whitespace included.
        while ((builder.compareAndEat(PhpTokenTypes.IDENTIFIER) || builder.compareAndEat(PhpTokenTypes.DOC_IDENTIFIER)) &&
                // Make sure docblocks such as "SomeClass Some Description" are not treated as use statements referencing SomeClass:
                builder.rawLookup(0) != PhpTokenTypes.DOC_WHITESPACE &&
                (builder.compareAndEat(PhpTokenTypes.NAMESPACE_RESOLUTION) || builder.compareAndEat(PhpTokenTypes.DOC_NAMESPACE))) {
            // A keyword after a backslash is consumed with an error, and the loop goes on
            // counting.
            if (builder.compareAndEat(PhpTokenTypes.tsKEYWORDS)) {
                builder.error(PhpParserErrors.expected(PhpBundle.message("identifier")));
            }
            ns++;
            rollback.drop();
            rollback = builder.mark();
        }
        rollback.rollbackTo();

        // With no backslash read, for example a bare `Foo`, there is no prefix. For
        // `namespace\Foo`, `namespace\` stays consumed and the builder is left at `Foo`.
        if (ns == 0) {
            namespace.rollbackTo();
            return PhpElementTypes.EMPTY_INPUT;
        }
        namespace.done(PhpElementTypes.NS_REFERENCE);

        return PhpElementTypes.NS_REFERENCE;
    }
}
