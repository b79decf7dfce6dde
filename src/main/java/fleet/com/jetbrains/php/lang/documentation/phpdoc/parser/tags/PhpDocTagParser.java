/*
 * Base parser for a single PhpDoc tag, used on its own for generic tags and extended by the
 * specific tag parsers. `parse` marks the tag, matches its name, runs the overridable
 * `parseContents`, and then, for top-level or inline tags only, `parseValue` swallows the rest up
 * to the end of the tag value before the node is closed with `getElementType`. The static helpers
 * `parseTypes`, `parseVar`, `parseId` and `parseProperty` are shared with subclasses.
 * `parseTypes`, `tryParseAdvancedCallable`, `parseGenericArray` and `ADVANCED_CLOSURE_PARAMETER`
 * call one another recursively to handle unions, generic and brace-shaped types, and callable
 * signatures.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.tags;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.openapi.util.text.StringUtil;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import fleet.com.jetbrains.php.lang.parser.ListParsingHelper;
import fleet.com.jetbrains.php.lang.parser.ParserPart;
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes;
import fleet.com.jetbrains.php.lang.parser.PhpPsiBuilder;
import fleet.com.jetbrains.php.lang.parser.parsing.Namespace;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public class PhpDocTagParser implements PhpDocElementTypes {
  /**
   * Separators between union or intersection members. `parseTypes` goes on to another type only
   * after eating one of these.
   */
  public static final TokenSet TYPE_SEP = TokenSet.create(DOC_PIPE, DOC_AMPERSAND);
  /**
   * Parses one parameter of a callable signature: an optional variable followed by types. Without
   * types, the marker is dropped and `EMPTY_INPUT` is returned, but a variable that was already
   * eaten stays consumed.
   */
  private static final ParserPart ADVANCED_CLOSURE_PARAMETER = new ParserPart() {
    @Override
    public IElementType parse(PhpPsiBuilder builder) {
      PsiBuilder.Marker param = builder.mark();
      builder.compareAndEat(DOC_VARIABLE);
      if (parseTypes(builder)) {
        param.done(phpDocParam);
        return phpDocParam;
      }
      param.drop();
      return PhpElementTypes.EMPTY_INPUT;
    }
  };


  /**
   * `inside` is true for a tag nested in another tag's parentheses. `inlineTag` marks a
   * brace-delimited tag whose value stops at the closing brace.
   */
  public void parse(PhpPsiBuilder builder, boolean inside, boolean inlineTag) {
    PsiBuilder.Marker tag = builder.mark();
    builder.match(DOC_TAG_NAME);
    parseContents(builder);
    if (inlineTag || !inside) { //don't parse value inside other tags
      parseValue(builder, inlineTag);
    }
    tag.done(getElementType());
  }

  public IElementType getElementType() {
    return phpDocTag;
  }

  /**
   * Default contents: an optional parenthesised attribute list, scanned up to ")", a leading
   * asterisk, the comment end or eof. The list node is closed even when the ")" is missing. The
   * method always returns true.
   */
  protected boolean parseContents(PhpPsiBuilder builder) {
    PsiBuilder.Marker content = builder.mark();
    if (builder.compareAndEat(DOC_LPAREN)) {
      // parenthesis. Skip until end
      while (!builder.compare(DOC_RPAREN) &&
             !builder.compare(DOC_COMMENT_LEADING_ASTERISK) &&
             !builder.compare(DOC_COMMENT_END) &&
             !builder.eof()) {

        // in case of nested tags
        if (builder.compare(DOC_TAG_NAME)) {
          // Passing `inside` as true keeps the nested tag from running `parseValue`, which would
          // run past the enclosing ")".
          parse(builder, true, false);
        }
        else if (builder.compare(DOC_STRING)){
          PsiBuilder.Marker mark = builder.mark();
          builder.match(DOC_STRING);
          mark.done(phpDocString);
        }
        else {
          builder.advanceLexer();
        }
      }

      builder.compareAndEat(DOC_RPAREN);
      content.done(phpDocAttributeList);
    }
    else {
      content.drop();
    }

    return true;
  }

  public static boolean parseTypes(PhpPsiBuilder builder) {
    return parseTypes(builder, false);
  }

  /**
   * Returns true once at least one type node is created. `remapTextPipe` is set for entries of
   * brace-shaped types, where "|" can arrive as a text token.
   */
  public static boolean parseTypes(PhpPsiBuilder builder, boolean remapTextPipe) {
    boolean atLeastOneTypeParsed = false;

    // The loop can start on an identifier, a namespace, the variable `$this`, `#`, text, a
    // question mark or `DOC_LAB`. Text other than "?" ends it at once.
    while (
      builder.compare(DOC_IDENTIFIER) || builder.compare(DOC_NAMESPACE) ||
      (builder.compare(DOC_VARIABLE) && "$this".equals(builder.getTokenText())) ||
      builder.compare(DOC_HASH) || builder.compare(DOC_TEXT) || builder.compare(DOC_QUESTION_MARK) || builder.compare(DOC_LAB)
    ) {
      if (builder.getTokenType() == DOC_TEXT) {
        // only a plain "?" text token is accepted, as a nullable marker
        String tokenText = builder.getTokenText();
        if (tokenText != null && tokenText.equals("?")) {
          // The "?" text is remapped to a question mark, and control falls through to parse the
          // type it makes nullable. For example, "?Foo" gives one type node for Foo.
          builder.remapCurrentTokenWithDocQuestion();
          builder.advanceLexer();
        }
        else {
          return atLeastOneTypeParsed;
        }
      }
      else if (builder.getTokenType() == DOC_QUESTION_MARK) {
        // After a real question-mark token the callable attempt is skipped, and the type is parsed
        // directly.
        builder.advanceLexer();
      }
      else {
        // Speculative callable parse. On success the whole signature becomes one type node and the
        // loop condition is tested again. On failure, `rollbackTo` restores the position the
        // attempt moved past.
        PsiBuilder.Marker closure = builder.mark();
        if (tryParseAdvancedCallable(builder)) {
          atLeastOneTypeParsed = true;
          closure.done(phpDocType);
          continue;
        }
        closure.rollbackTo();
      }

      PsiBuilder.Marker type = builder.mark();
      builder.compareAndEat(DOC_HASH);
      Namespace.parseReference(builder);
      // Eats the identifier, or failing that the `$this` text.
      if (!builder.compareAndEat(DOC_IDENTIFIER) && "$this".equals(builder.getTokenText())) {
        builder.advanceLexer();
      }
      // Generic arguments in `DOC_LAB`/`DOC_RAB` are tried first. Brace shapes come only if those
      // are absent, and their entries are an optional key followed by types with the text pipe
      // remapped.
      if (!parseGenericArray(builder, DOC_LAB, DOC_RAB, PhpDocTagParser::parseTypes)) {
        parseGenericArray(builder, DOC_LBRACE, DOC_RBRACE, b -> {
          parseKey(builder);
          return parseTypes(builder, true);
        });
      }

      // support types like Type[][]
      PsiBuilder.Marker array = builder.mark();
      // Each complete "[]" pair is committed by dropping the marker and opening a new one. The
      // final rollback undoes only an unfinished bracket. For example, "Foo[][" keeps "[]" in the
      // type and leaves the last "[".
      while (builder.compareAndEat(DOC_LBRACKET) && builder.compareAndEat(DOC_RBRACKET)) {
        array.drop();
        array = builder.mark();
      }
      array.rollbackTo();

      atLeastOneTypeParsed = true;
      type.done(phpDocType);

      // Remapping here lets the following `TYPE_SEP` check accept a text "|" inside a brace shape.
      if (remapTextPipe && builder.compare(DOC_TEXT) && "|".equals(builder.getTokenText())) {
        builder.remapCurrentTokenWithDocPipe();
      }
      // The loop goes on only when a separator was eaten. For example, "int|string" gives two type
      // nodes and "int string" gives one.
      if (builder.compare(DOC_LPAREN) | !builder.compareAndEat(TYPE_SEP)) {
        break;
      }
    }
    return atLeastOneTypeParsed;
  }

  /**
   * Consumes a shape key without creating a node. An identifier or string key needs "?:", or an
   * optional "?" and then ":", or the whole key is rolled back so the token is parsed as a type. A
   * numeric text key is accepted as "2?" followed by ":", or as "2?:".
   */
  private static void parseKey(PhpPsiBuilder builder) {
    PsiBuilder.Marker mark = builder.mark();
    if (builder.compareAndEat(DOC_IDENTIFIER) || builder.compareAndEat(DOC_STRING)) {
      if (!compareAndEatTextWithValue(builder, "?:")) {
        compareAndEatTextWithValue(builder, "?");
        if (!compareAndEatTextWithValue(builder, ":")) {
          mark.rollbackTo();
          return;
        }
      }
    }
    else if (builder.compare(DOC_TEXT)) {
      String text = builder.getTokenText();
      if (text != null) {
        if (isNumberEndingWith(text, "?")) {//2?:
          builder.advanceLexer();
          compareAndEatTextWithValue(builder, ":");
        }
        else if (isNumberEndingWith(text, "?:")) {//2?:
          builder.advanceLexer();
        }
      }
    }
    mark.drop();
  }

  private static boolean isNumberEndingWith(String text, String suffix) {
    // Checks that the text ends with the suffix and that what comes before it is made only of
    // digits. For example, "12?:" with the suffix "?:" leaves "12", which passes.
    return StringUtil.endsWith(text, suffix) && isNotNegativeNumber(text.substring(0, text.length() - suffix.length()));
  }

  private static boolean parseGenericArray(PhpPsiBuilder builder,
                                           IElementType openParens,
                                           IElementType closedParens,
                                           Function<PhpPsiBuilder, Boolean> typeParser) {
    // `rawLookup(0)` sees whitespace that `compare` skips, so an opener separated from the type by
    // whitespace is not treated as generic arguments.
    if (builder.rawLookup(0) != DOC_WHITESPACE && builder.compare(openParens)) {
      PsiBuilder.Marker param = builder.mark();
      builder.advanceLexer();
      // Entries keep being parsed while the type parser succeeds and a comma follows. The closer
      // is optional, and the method returns true whenever the opener was consumed.
      while (typeParser.apply(builder) && builder.compareAndEat(DOC_COMMA)) {
        // ignore
      }
      builder.compareAndEat(closedParens);
      param.done(phpDocAttributeList);
      return true;
    }
    return false;
  }

  private static boolean compareAndEatTextWithValue(PhpPsiBuilder builder, String text) {
    if (builder.compare(DOC_TEXT) && text.equals(builder.getTokenText())) {
      builder.advanceLexer();
      return true;
    }
    return false;
  }

  private static boolean tryParseAdvancedCallable(PhpPsiBuilder builder) {
    // Moves past the name token unconditionally. The caller's marker rolls this back whenever
    // false is returned.
    builder.advanceLexer();
    if (!builder.compareAndEat(DOC_LPAREN)) return false;

    // The first parameter is parsed eagerly and passed in as the lead element of the
    // comma-delimited list.
    ListParsingHelper.parseDelimitedExpressionWithLeadExpr(builder, ADVANCED_CLOSURE_PARAMETER.parse(builder), ADVANCED_CLOSURE_PARAMETER,
                                                           DOC_COMMA, false, true);

    if (!builder.compareAndEat(DOC_RPAREN)) return false;
    // Success needs a text ":" after ")", and then at least one return type. For example,
    // "callable(int $a): string" qualifies, while "callable(int $a)" returns false.
    if (builder.getTokenType() == DOC_TEXT && ":".equals(builder.getTokenText())) {
      builder.advanceLexer();
      return parseTypes(builder);
    }
    return false;
  }

  /**
   * Some kind
   * [&] [...] $var
   */
  protected static boolean parseVar(PhpPsiBuilder builder) {
    // "&" and "..." are committed only when a variable follows. Otherwise the rollback also undoes
    // them.
    PsiBuilder.Marker tag = builder.mark();

    builder.compareAndEat(DOC_AMPERSAND);

    if (builder.compare(DOC_TEXT) && "...".equals(builder.getTokenText())) {
      builder.advanceLexer();
    }

    if (builder.compareAndEat(DOC_VARIABLE)) {
      if (builder.compare(DOC_UNLIMITED)) {
        builder.advanceLexer();
      }
      tag.done(phpDocVariable);
      return true;
    }

    tag.rollbackTo();

    return false;
  }
  /**
   * Some kind
   * id
   */
  protected static boolean parseId(PhpPsiBuilder builder) {
    PsiBuilder.Marker tag = builder.mark();

    if (builder.compareAndEat(DOC_IDENTIFIER)) {
      // An identifier followed by a namespace or a pipe is left unconsumed for type parsing, and
      // no name node is made.
      if(builder.compare(DOC_NAMESPACE) || builder.compare(DOC_PIPE)) {
        tag.rollbackTo();
        return false;
      }
      tag.done(phpDocVariable);
      return true;
    }
    tag.rollbackTo();
    return false;
  }


  /**
   * Format:
   * [(unknown-words)] $var or name
   */
  protected static boolean parseProperty(PhpPsiBuilder builder) {
    // A parenthesised prefix is skipped only when it closes with ")" before any variable, leading
    // asterisk, comment end or eof. Otherwise the position is restored to the "(".
    if (builder.compare(DOC_LPAREN)) {
      PsiBuilder.Marker paren = builder.mark();
      builder.advanceLexer();

      while (!builder.compare(DOC_RPAREN) &&
             !builder.compare(DOC_COMMENT_LEADING_ASTERISK) &&
             !builder.compare(DOC_COMMENT_END) &&
             !builder.compare(DOC_VARIABLE) &&
             !builder.eof()) {
        builder.advanceLexer();
      }

      if (builder.compare(DOC_RPAREN)) {
        builder.advanceLexer();
        paren.drop();
      }
      else {
        paren.rollbackTo();
      }
    }

    PsiBuilder.Marker tag = builder.mark();

    // Accepts a variable or an identifier as the name, but rejects it when a namespace or a pipe
    // follows.
    if (!(builder.compareAndEat(DOC_VARIABLE) || builder.compareAndEat(DOC_IDENTIFIER)) ||
        builder.compare(DOC_NAMESPACE) || builder.compare(DOC_PIPE)) {
      tag.rollbackTo();
      return false;
    }

    tag.done(phpDocProperty);
    return true;
  }

  /**
   * Collects the remaining tokens into a `phpDocTagValue` node, stopping at the tag value end or
   * eof, or for an inline tag at the closing brace, which is not consumed.
   */
  private static void parseValue(PhpPsiBuilder builder, boolean inlineTag) {
    PsiBuilder.Marker value = builder.mark();

    // skip everything until the end of the tag
    boolean lbrace = false;
    while (!builder.compare(DOC_TAG_VALUE_END) && !builder.eof() && (!inlineTag || !builder.compare(DOC_RBRACE))) {
      // value is also tag
      if (lbrace && builder.compare(DOC_TAG_NAME)) {
        PhpDocTagParserRegistry.parse(builder, true);
      }
      else {
        lbrace = builder.compare(DOC_LBRACE);
        builder.advanceLexer();
      }
    }

    value.done(phpDocTagValue);
  }


  /**
   * Empty here. Subclasses return the tag names they handle.
   */
  public Collection<String> getTagNames() {
    return Collections.emptyList();
  }

  @Contract("null -> false")
  public static boolean isNotNegativeNumber(@Nullable CharSequence s) {
    if (s == null) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      if (!isDecimalDigit(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  @Contract(pure = true)
  public static boolean isDecimalDigit(char c) {
    return c >= '0' && c <= '9';
  }
}
