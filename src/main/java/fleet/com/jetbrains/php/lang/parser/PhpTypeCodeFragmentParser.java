package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.parser.parsing.functions.Function;

import org.jetbrains.annotations.NotNull;

public class PhpTypeCodeFragmentParser extends PhpElementCodeFragmentParser {

  public PhpTypeCodeFragmentParser(@NotNull Project project) {
    super(project);
  }

  @Override
  public boolean parseFragment(@NotNull PsiBuilder builder, @NotNull PhpPsiBuilder phpBuilder, boolean typeParsed) {
    // When typeParsed is already true, no type is parsed and an error is reported in its place.
    if (typeParsed) {
      builder.error(PhpParserErrors.getClassReferenceExpectedMessage());
    }
    else {
      PsiBuilder.Marker classReferenceMarker = phpBuilder.mark();
      IElementType type = Function.parseReturnTypeElement(phpBuilder);
      if (type != PhpElementTypes.EMPTY_INPUT) {
        classReferenceMarker.done(type);
        typeParsed = true;
      }
      else {
        classReferenceMarker.drop();
        builder.error(PhpParserErrors.unexpected(builder.getTokenType()));
        builder.advanceLexer();
      }
      return typeParsed;
    }

    // One token is consumed on both error paths, so each call moves the builder past its current
    // position.
    builder.advanceLexer();
    return typeParsed;
  }
}
