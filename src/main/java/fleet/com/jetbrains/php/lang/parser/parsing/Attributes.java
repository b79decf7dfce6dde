/*
 * Parses PHP attribute groups. Each group opened by an ATTRIBUTE_START token becomes an
 * ATTRIBUTES_LIST node that holds comma-separated ATTRIBUTE items. Each item is a class reference,
 * optionally followed by a call-style argument list, and the group ends at a right bracket.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.PhpStubElementTypes;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Function;
import fleet.com.jetbrains.php.lang.parser.parsing.classes.ClassReference;

import org.jetbrains.annotations.NotNull;

public final class Attributes {
    public static void parseAttributesList(PhpPsiBuilder builder) {
        // Consecutive groups each get their own ATTRIBUTES_LIST node; with no ATTRIBUTE_START in
        // front, nothing is consumed.
        while (builder.compare(PhpTokenTypes.ATTRIBUTE_START)) {
            PsiBuilder.Marker attributesList = builder.mark();
            builder.advanceLexer();

            ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, Attributes::parseAttribute, true);
            builder.match(PhpTokenTypes.chRBRACKET);
            // The list node is completed whether or not the right bracket matched, so a partly
            // written group still yields a node.
            attributesList.done(PhpElementTypes.ATTRIBUTES_LIST);
        }
    }

    private static IElementType parseAttribute(@NotNull PhpPsiBuilder builder) {
        PsiBuilder.Marker attributes = builder.mark();
        IElementType classReference = ClassReference.parse(builder);

        // An argument list by itself is enough to complete an ATTRIBUTE, even when no class
        // reference was parsed before it.
        if (builder.compare(PhpTokenTypes.chLPAREN)) {
            Function.parseFunctionCallParameterList(builder);
        }
        else if (classReference == PhpElementTypes.EMPTY_INPUT) {
            // Dropping the marker leaves no node, and EMPTY_INPUT is handed back to the list
            // helper.
            attributes.drop();
            return PhpElementTypes.EMPTY_INPUT;
        }

        attributes.done(PhpStubElementTypes.ATTRIBUTE);
        return PhpStubElementTypes.ATTRIBUTE;
    }
}
