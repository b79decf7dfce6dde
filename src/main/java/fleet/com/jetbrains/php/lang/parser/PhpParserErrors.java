/*
 * Builds English parser error messages of the form "Expected ..." or "Unexpected ..." from text,
 * token types or token sets. Messages for single strings and tokens are cached in concurrent maps
 * keyed by the name, so a repeated error reuses one string and the caches are shared across
 * threads.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.openapi.util.NlsContexts;
import fleet.com.intellij.openapi.util.NlsSafe;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class PhpParserErrors {
  private static final Map<String, String> expectedCache = new ConcurrentHashMap<>();
  private static final Map<String, String> unexpectedCache = new ConcurrentHashMap<>();
  /**
   * Read by setToString as a per-set lookup of already joined token names.
   */
  private static final Map<TokenSet, CharSequence> errorCache = new ConcurrentHashMap<>();

  private PhpParserErrors() {
  }

  @NlsContexts.ParsingError
  @NotNull
  public static String expected(@Nls String expected) {
    return expectedCache.computeIfAbsent(expected, k -> "Expected " + expected);
  }

  @NlsContexts.ParsingError
  @NotNull
  private static String unexpected(@NotNull String unexpected) {
    return unexpectedCache.computeIfAbsent(unexpected, k -> "Unexpected " + unexpected);
  }

  @NlsContexts.ParsingError
  @NotNull
  @Nls
  public static String expected(IElementType token) {
    return expected(getPresentableName(token));
  }

  @NotNull
  @NlsSafe
  private static String getPresentableName(IElementType token) {
    // A null token gives an empty name, which setToString leaves out of the join.
    return token != null ? token.toString() : "";
  }

  @NlsContexts.ParsingError
  @NotNull
  public static String unexpected(IElementType token) {
    return unexpected(getPresentableName(token));
  }

  @NlsContexts.ParsingError
  @NotNull
  public static String expected(TokenSet expectedTokens) {
    return "Expected " + setToString(expectedTokens);
  }

  @NotNull
  private static CharSequence setToString(@NotNull TokenSet tokenSet) {
    CharSequence cachedString = errorCache.get(tokenSet);
    if (cachedString != null) return cachedString;

    final Set<String> alreadyAddedTokens = new ObjectOpenHashSet<>();
    final StringBuilder buffer = new StringBuilder();
    // Names are joined with " or " in the set's iteration order, skipping empty and repeated
    // names. For example, types printing as "(" and ";" give "Expected ( or ;", and two types both
    // printing as ";" give just ";".
    for (IElementType token : tokenSet.getTypes()) {
      final String tokenText = getPresentableName(token);
      if (tokenText.length() != 0 && alreadyAddedTokens.add(tokenText)) {
        if (buffer.length() != 0) buffer.append(" or ");
        buffer.append(tokenText);
      }
    }
    return buffer.toString();
  }

  /**
   * Returned as a literal rather than through expected(String), so it never enters expectedCache.
   */
  @Nls
  public static String getExpressionExpectedMessage() {
    return "Expected expression";
  }

  @Nls
  public static String getClassReferenceExpectedMessage() {
    return "Expected class reference";
  }
}
