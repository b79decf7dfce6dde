/*
 * Parses a delimiter-separated list whose first element the caller has already parsed, and returns
 * how many elements it counted. The overloads default the delimiter to a comma and fill in the
 * flags, and all of them reach the TokenSet form. That form pulls each later element through a
 * ParserPart and keeps a marker just after the last counted element, so a dangling delimiter can
 * be rewound.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;

public class ListParsingHelper {
  /**
   * @return number of parsed arguments.
   */
  public static int parseCommaDelimitedExpressionWithLeadExpr(PhpPsiBuilder b,
                                                              ParserPart next,
                                                              boolean eatFollowComma) {
    // next parses the lead element here as well as each later one.
    return parseDelimitedExpressionWithLeadExpr(b, next.parse(b), next, PhpTokenTypes.opCOMMA, eatFollowComma, false);
  }

  public static int parseCommaDelimitedExpressionWithLeadExpr(PhpPsiBuilder b, IElementType first, ParserPart next,
                                                              boolean eatFollowComma) {
    return parseDelimitedExpressionWithLeadExpr(b, first, next, PhpTokenTypes.opCOMMA, eatFollowComma, false);
  }

  public static int parseCommaDelimitedExpressionWithLeadExpr(PhpPsiBuilder b, IElementType first, ParserPart next,
                                                              boolean eatFollowComma, boolean allowEmptyExpression) {
    return parseDelimitedExpressionWithLeadExpr(b, first, next, PhpTokenTypes.opCOMMA, eatFollowComma, allowEmptyExpression);
  }

  public static int parseDelimitedExpressionWithLeadExpr(PhpPsiBuilder b,
                                                         IElementType first,
                                                         ParserPart next,
                                                         IElementType delimiter,
                                                         boolean eatFollowComma,
                                                         boolean allowEmptyExpression) {
    return parseDelimitedExpressionWithLeadExpr(b, first, next, TokenSet.create(delimiter), eatFollowComma, allowEmptyExpression);
  }

  public static int parseDelimitedExpressionWithLeadExpr(PhpPsiBuilder b,
                                                         IElementType first,
                                                         ParserPart next,
                                                         TokenSet delimiter,
                                                         boolean eatFollowComma,
                                                         boolean allowEmptyExpression) {
    // An empty lead with no delimiter after it means there is no list, so 0 is returned; with a
    // delimiter after it, the empty slot still counts as one element.
    if (first == PhpElementTypes.EMPTY_INPUT) {
      if (!b.compare(delimiter)) {
        return 0;
      }
      else if (!allowEmptyExpression) {
        b.error(PhpParserErrors.getExpressionExpectedMessage());
      }
    }

    int count = 1;
    PsiBuilder.Marker beforeLastCommaMarker = b.mark();

    while (b.compareAndEat(delimiter)) {
      IElementType type = next.parse(b);
      if (type == PhpElementTypes.EMPTY_INPUT && !allowEmptyExpression) {
        if (b.compare(delimiter)) {
          b.error(PhpParserErrors.getExpressionExpectedMessage());
        }
        else {
          if (!eatFollowComma) {
            b.error(PhpParserErrors.getExpressionExpectedMessage());
            continue;
          }
          // A trailing delimiter followed by nothing stays consumed, and the result becomes -1
          // instead of a count.
          count = -1;
        }
      }
      else {
        count++;
        beforeLastCommaMarker.drop();
        beforeLastCommaMarker = b.mark();
      }
    }

    if (!eatFollowComma) {
      // Rolling back undoes the trailing delimiter, the failed parse and any error reported after
      // the mark. For "a, b," where next finds nothing after the last comma, this returns 2 and
      // leaves that comma for the caller, while eatFollowComma true consumes it and returns -1.
      beforeLastCommaMarker.rollbackTo();
    }
    else {
      beforeLastCommaMarker.drop();
    }

    return count;
  }
}
