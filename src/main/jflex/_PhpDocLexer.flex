package fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer;

import fleet.com.intellij.lexer.FlexLexer;
import fleet.com.intellij.psi.tree.IElementType;

import static fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes.*;

/*
 * The PhpDoc comment lexer. Description text (D_*) is DOC_TEXT, the spaces between its words too.
 * A tag, from its name to the next tag or the comment end (T_*), and an inline {@tag ...} in a
 * description (I_*) give the type, variable and punctuation tokens. The *_LINE states are line
 * starts (leading asterisk), *_BEGIN the line content start, where a tag name may begin.
 */
%%

%class _PhpDocLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private int myStart;
  /** End offset of the last variable, so that a `...` right after it is DOC_UNLIMITED. */
  private int myVarEnd;

  _PhpDocLexer() {
    this(null);
  }

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myStart = start;
    myVarEnd = -1;
    yyreset(new java.io.StringReader(buf.subSequence(start, end).toString()));
    yybegin(initialState);
  }

  @Override
  public int getTokenStart() {
    return myStart + (int)yychar;
  }

  @Override
  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }

  /** A zero-length DOC_TAG_VALUE_END; the text is lexed again in the given state. */
  private IElementType valueEnd(int state) {
    yypushback(yylength());
    yybegin(state);
    return DOC_TAG_VALUE_END;
  }
%}

%xstate D_LINE, D_BEGIN, D_TEXT, T, T_LINE, T_BEGIN, INLINE, I_LINE

WS=[ \t\f]+
NL=\r\n|\r|\n
IDC=[a-zA-Z0-9_\u0080-\uffff]
NAME=[a-zA-Z_\u0080-\uffff][a-zA-Z0-9_\u0080-\uffff]*
TAG="@"[a-zA-Z_\\\u0080-\uffff][a-zA-Z0-9_\-\\\u0080-\uffff]*

%%

<YYINITIAL> "/**"                          { yybegin(D_BEGIN); return DOC_COMMENT_START; }
<YYINITIAL> [^]                            { yypushback(yylength()); yybegin(D_TEXT); }

<D_LINE, D_BEGIN, D_TEXT, INLINE, I_LINE> "*/" { return DOC_COMMENT_END; }
<T, T_LINE, T_BEGIN> "*/"                  { return valueEnd(D_TEXT); }
<T_LINE, T_BEGIN> {TAG}                    { return valueEnd(D_BEGIN); }
<D_LINE, D_BEGIN> {TAG}                    { yybegin(T); return DOC_TAG_NAME; }

<D_LINE> "*"                               { yybegin(D_BEGIN); return DOC_COMMENT_LEADING_ASTERISK; }
<T_LINE> "*"                               { yybegin(T_BEGIN); return DOC_COMMENT_LEADING_ASTERISK; }
<I_LINE> "*"                               { yybegin(INLINE); return DOC_COMMENT_LEADING_ASTERISK; }
<D_TEXT> {WS} / [^ \t\f\r\n{*]             { return DOC_TEXT; }
<D_LINE, D_BEGIN, D_TEXT, T, T_LINE, T_BEGIN, INLINE, I_LINE> {WS} { return DOC_WHITESPACE; }
<D_LINE, D_BEGIN> [^]                      { yypushback(yylength()); yybegin(D_TEXT); }
<T_LINE, T_BEGIN> [^]                      { yypushback(yylength()); yybegin(T); }
<I_LINE> [^]                               { yypushback(yylength()); yybegin(INLINE); }

<D_TEXT> {
  "{" / {TAG}                              { yybegin(INLINE); return DOC_LBRACE; }
  {NL}                                     { yybegin(D_LINE); return DOC_WHITESPACE; }
  [^ \t\f\r\n{*]+ | [^]                    { return DOC_TEXT; }
}

<T> {NL}                                   { yybegin(T_LINE); return DOC_WHITESPACE; }
<INLINE> {NL}                              { yybegin(I_LINE); return DOC_WHITESPACE; }
<INLINE> "}"                               { yybegin(D_TEXT); return DOC_RBRACE; }

<T, INLINE> {
  {TAG}                                    { return DOC_TAG_NAME; }
  "$"{NAME}                                { myVarEnd = getTokenEnd(); return DOC_VARIABLE; }
  "..."                                    { return getTokenStart() == myVarEnd ? DOC_UNLIMITED : DOC_TEXT; }
  {IDC}+ ("-" {IDC}+)*                     { return DOC_IDENTIFIER; }
  "\\"                                     { return DOC_NAMESPACE; }
  "|"                                      { return DOC_PIPE; }
  "&"                                      { return DOC_AMPERSAND; }
  "("                                      { return DOC_LPAREN; }
  ")"                                      { return DOC_RPAREN; }
  "{"                                      { return DOC_LBRACE; }
  "}"                                      { return DOC_RBRACE; }
  "["                                      { return DOC_LBRACKET; }
  "]"                                      { return DOC_RBRACKET; }
  "<"                                      { return DOC_LAB; }
  ">"                                      { return DOC_RAB; }
  ","                                      { return DOC_COMMA; }
  "."                                      { return DOC_DOT; }
  "#"                                      { return DOC_HASH; }
  "::"                                     { return DOC_STATIC; }
  /* a nullable marker; before anything else (`?:`, `? :` in a shape key) `?` is text */
  "?" / [a-zA-Z_\\\u0080-\uffff]           { return DOC_QUESTION_MARK; }
  \"[^\"\r\n]*\" | "'" [^'\r\n]* "'"       { return DOC_STRING; }
  [^]                                      { return DOC_TEXT; }
}
