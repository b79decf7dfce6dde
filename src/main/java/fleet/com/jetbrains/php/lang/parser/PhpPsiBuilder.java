/*
 * Thin wrapper over a platform PsiBuilder and an optional project. Most methods forward straight
 * to the builder; the rest add identity comparisons, expect-or-report matching, token remapping
 * and language feature checks. Only the three feature checks read the project. A remap changes the
 * type of the current token, so it has to happen before that token is eaten.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.config.PhpLanguageFeature;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the platform builder with the comparisons and token remappings the PHP parsing classes use.
 */
public class PhpPsiBuilder {
  @Nullable private final Project myProject;
  private final PsiBuilder myBuilder;

  public PhpPsiBuilder(@Nullable Project project, PsiBuilder builder) {
    myProject = project;
    myBuilder = builder;
  }

  public PsiBuilder.Marker mark() {
    return myBuilder.mark();
  }

  public void advanceLexer() {
    myBuilder.advanceLexer();
  }

  public @Nullable IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  public @Nullable String getTokenText() {
    return myBuilder.getTokenText();
  }

  public boolean eof() {
    return myBuilder.eof();
  }

  public void error(String message) {
    myBuilder.error(message);
  }

  public int getCurrentOffset() {
    return myBuilder.getCurrentOffset();
  }

  public @Nullable IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  public ASTNode getTreeBuilt() {
    return myBuilder.getTreeBuilt();
  }

  public boolean compare(IElementType type) {
    // Compares by object, not by debug name, so two types that print alike never match each other.
    return getTokenType() == type;
  }

  public boolean compare(TokenSet types) {
    return types.contains(getTokenType());
  }

  public boolean compareAndEat(IElementType type) {
    boolean result = compare(type);
    if (result) advanceLexer();
    return result;
  }

  public boolean compareAndEat(TokenSet types) {
    boolean result = compare(types);
    if (result) advanceLexer();
    return result;
  }

  /**
   * Eats the expected token, or reports it as expected and eats nothing.
   */
  public boolean match(IElementType type) {
    // On a miss the error from PhpParserErrors is reported at the current position and the token
    // is left in place, so the caller can go on parsing from it.
    if (compareAndEat(type)) return true;
    error(PhpParserErrors.expected(type));
    return false;
  }

  public boolean match(TokenSet types) {
    if (compareAndEat(types)) return true;
    error(PhpParserErrors.expected(types));
    return false;
  }

  /**
   * The significant token after the current one.
   */
  public @Nullable IElementType lookAhead() {
    return myBuilder.lookAhead(1);
  }

  public void remapToIdentifier() {
    myBuilder.remapCurrentToken(PhpTokenTypes.IDENTIFIER);
  }

  public void remapCurrentTokenWithDocQuestion() {
    myBuilder.remapCurrentToken(PhpTokenTypes.DOC_QUESTION_MARK);
  }

  public void remapCurrentTokenWithDocPipe() {
    myBuilder.remapCurrentToken(PhpTokenTypes.DOC_PIPE);
  }

  public boolean compareArrowOrNullsafeArrow() {
    return compare(PhpTokenTypes.ARROW) || compare(PhpTokenTypes.NULLSAFE_ARROW);
  }

  /**
   * True at `fn`, whether it came as the keyword or as an identifier spelled fn.
   */
  public boolean compareFnWithoutRemapping() {
    // && binds tighter than ||, so this is kwFN, or an IDENTIFIER whose text equals fn ignoring
    // case; FN and Fn count too.
    return compare(PhpTokenTypes.kwFN) || compare(PhpTokenTypes.IDENTIFIER) && "fn".equalsIgnoreCase(getTokenText());
  }

  public void remapBackToFnIfNeeded() {
    if (compare(PhpTokenTypes.IDENTIFIER) && "fn".equalsIgnoreCase(getTokenText())) {
      myBuilder.remapCurrentToken(PhpTokenTypes.kwFN);
    }
  }

  /**
   * True when the raw token here ends a line: a line break, a closing tag or the end of input.
   */
  public boolean endOfLineRawToken() {
    // The raw lookup sees the whitespace that getTokenType skips; null means the input has ended.
    IElementType raw = rawLookup(0);
    if (raw == null || raw == PhpTokenTypes.PHP_CLOSING_TAG) return true;
    if (raw != PhpTokenTypes.WHITE_SPACE) return false;
    // The slice between the starts of raw tokens 0 and 1 is the current whitespace's text: a
    // space, newline, space run gives true, three spaces give false.
    CharSequence text = myBuilder.getOriginalText().subSequence(myBuilder.rawTokenTypeStart(0), myBuilder.rawTokenTypeStart(1));
    return text.chars().anyMatch(c -> c == '\n' || c == '\r');
  }

  public boolean attributesSupported() {
    // Passes the possibly null project to PhpLanguageFeature, as the next two checks also do.
    return PhpLanguageFeature.ATTRIBUTES.isSupported(myProject);
  }

  public boolean arrowFunctionSyntaxSupported() {
    return PhpLanguageFeature.ARROW_FUNCTION_SYNTAX.isSupported(myProject);
  }

  public boolean readonlyPropertiesSupported() {
    return PhpLanguageFeature.READONLY_PROPERTIES.isSupported(myProject);
  }
}
