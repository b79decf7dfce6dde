/*
 * Parses the comma-separated elements of a constant array literal. Each element is a static
 * scalar, optionally followed by => and a second static scalar. The shared PART parser builds one
 * element, and a list helper repeats it after each comma, starting from the first element's
 * result.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.PhpBundle;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpParserErrors;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;

final public class StaticArrayPairList {
  private final static ParserPart PART = new ParserPart() {
    @Override
    public IElementType parse(final PhpPsiBuilder builder) {
      final PsiBuilder.Marker hashElement = builder.mark();
      PsiBuilder.Marker value = builder.mark();

      IElementType result = StaticScalar.parse(builder);
      if (result != PhpElementTypes.EMPTY_INPUT) {
        boolean hash_array_element = false;

        if (builder.compare(PhpTokenTypes.opHASH_ARRAY)) {
          // For 'a' => 1 the first scalar is closed as ARRAY_KEY, and a fresh marker is opened for
          // the value after the arrow.
          value.done(PhpElementTypes.ARRAY_KEY);
          hash_array_element = true;
          builder.advanceLexer();
          value = builder.mark();

          if (StaticScalar.parse(builder) == PhpElementTypes.EMPTY_INPUT) {
            builder.error(PhpParserErrors.expected(PhpBundle.message("static.value")));
          }
        }

        value.done(PhpElementTypes.ARRAY_VALUE);

        if (hash_array_element) {
          hashElement.done(PhpElementTypes.HASH_ARRAY_ELEMENT);
        }
        else {
          // A plain element such as 1 yields only an ARRAY_VALUE node, so the outer marker is
          // discarded.
          hashElement.drop();
        }
      }
      else {
        // The inner marker is undone before the outer one is dropped, because markers must be
        // closed innermost first.
        value.rollbackTo();
        hashElement.drop();
      }

      return result;
    }
  };

  public static IElementType parse(final PhpPsiBuilder builder) {
    final IElementType result = PART.parse(builder);
    if (result != PhpElementTypes.EMPTY_INPUT) {
      // The list continues only if a first element exists; an empty list returns EMPTY_INPUT.
      ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, result, PART, true);
    }

    return result;
  }
}
