/*
 * Tells the platform how PHP text is lexed and parsed: files are lexed by PhpLexer, and their root
 * node type parses through PhpPsiParser's light path. Whitespace, comment and string tokens come
 * from shared token sets. It does not build PSI elements or files; both factory methods throw.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.ParserDefinition;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.PsiParser;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.FileViewProvider;
import fleet.com.intellij.psi.PsiElement;
import fleet.com.intellij.psi.PsiFile;
import fleet.com.intellij.psi.tree.IFileElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.PhpLanguage;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import fleet.com.jetbrains.php.lang.lexer.PhpLexer;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;

import org.jetbrains.annotations.NotNull;

public class PhpParserDefinition implements ParserDefinition {
  /**
   * Doc-comment whitespace is treated as whitespace too, alongside ordinary PHP whitespace.
   */
  @NotNull public static final TokenSet WHITESPACE_TOKENS = TokenSet.create(PhpTokenTypes.WHITE_SPACE, PhpDocTokenTypes.DOC_WHITESPACE);

  private static final IFileElementType FILE_ELEMENT_TYPE = new IFileElementType(PhpLanguage.INSTANCE) {
    @Override
    public void parse(@NotNull PsiBuilder builder) {
      // The parser is created without a project here, and only parseLight is used, since parse
      // throws.
      new PhpPsiParser(null).parseLight(this, builder);
    }
  };

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new PhpLexer(false);
  }

  @Override
  @NotNull
  public PsiParser createParser(Project project) {
    return new PhpPsiParser(project);
  }

  @Override
  @NotNull
  public IFileElementType getFileNodeType() {
    return FILE_ELEMENT_TYPE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return WHITESPACE_TOKENS;
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    return PhpElementTypes.tsCOMMENTS;
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    return PhpTokenTypes.tsSTRINGS;
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    throw new IllegalStateException();
  }

  @Override
  @NotNull
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    throw new IllegalStateException();
  }

  @Override
  @NotNull
  public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Whitespace between any two tokens is optional under this definition, whatever the token
    // kinds.
    return SpaceRequirements.MAY;
  }
}
