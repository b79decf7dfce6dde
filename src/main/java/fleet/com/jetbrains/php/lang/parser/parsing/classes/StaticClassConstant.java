/*
 * Parses a class constant reference of the form `Class::NAME`, then any chain of `[...]` array
 * accesses and `->` or `?->` member calls applied to it. If there is no `::`, or the name is
 * followed by `(`, the reference is rejected. In that case parse rolls back every consumed token
 * so a static call or other parser can try the same input. Each array access or call precedes the
 * previous marker, so the tree grows outward with the last operation as the outermost node.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.calls.Variable;
import fleet.com.jetbrains.php.lang.parser.parsing.expressions.primary.Array;

public final class StaticClassConstant {
  /**
   * Keywords are allowed after `::`, so keyword-named constants are accepted as names.
   */
  public static final TokenSet IDENTIFIER_OR_KEYWORD = TokenSet.orSet(PhpTokenTypes.tsKEYWORDS, TokenSet.create(PhpTokenTypes.IDENTIFIER));

  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker classConstantReference = builder.mark();

    IElementType result = doParseClassConstantReference(builder);

    if (result == PhpElementTypes.EMPTY_INPUT) {
      classConstantReference.rollbackTo();
      return PhpElementTypes.EMPTY_INPUT;
    }

    classConstantReference.done(PhpElementTypes.CLASS_CONSTANT_REFERENCE);

    // Each round applies array accesses and then member calls. The loop repeats while either
    // follows, so `A::B[0]->c()[1]` alternates between the two.
    while (builder.compareArrowOrNullsafeArrow() || builder.compare(PhpTokenTypes.chLBRACKET)) {
      classConstantReference = Array.tryParsingArrayDeref(builder, classConstantReference);

      classConstantReference = tryParseClassMember(builder, classConstantReference);
    }

    return PhpElementTypes.CLASS_CONSTANT_REFERENCE;
  }

  public static IElementType doParseClassConstantReference(PhpPsiBuilder builder) {
    IElementType classReference = ClassReference.parse(builder);
    if (classReference != PhpElementTypes.EMPTY_INPUT) {
      if (builder.compareAndEat(PhpTokenTypes.SCOPE_RESOLUTION)) {
        // A name followed by `(` is a static method call, so EMPTY_INPUT is returned to leave it
        // to another parser.
        if (builder.compare(IDENTIFIER_OR_KEYWORD) && builder.lookAhead() != PhpTokenTypes.chLPAREN) {
          builder.match(IDENTIFIER_OR_KEYWORD);
          return PhpElementTypes.CLASS_CONSTANT_REFERENCE;
        }
        else {
          return PhpElementTypes.EMPTY_INPUT;
        }
      }
    }

    return PhpElementTypes.EMPTY_INPUT;
  }

  private static PsiBuilder.Marker tryParseClassMember(PhpPsiBuilder builder, PsiBuilder.Marker classConstantReference) {
    while (builder.compareArrowOrNullsafeArrow()) {
      // precede opens a node that encloses everything parsed so far. `A::B->c()->d()` therefore
      // becomes the d call wrapping the c call, which wraps the constant reference.
      classConstantReference = classConstantReference.precede();

      IElementType type = Variable.parseMethodCall(builder, PhpElementTypes.EMPTY_INPUT);

      classConstantReference.done(type);
    }

    return classConstantReference;
  }
}
