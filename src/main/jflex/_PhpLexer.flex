package fleet.com.jetbrains.php.lang.lexer;

import fleet.com.intellij.lexer.FlexLexer;
import fleet.com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import static fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocStubElementTypes.DOC_COMMENT;
import static fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes.*;

/**
 * The PHP lexer. YYINITIAL is inline HTML, ST_PHP is code. Runs of text (HTML, string parts, heredoc
 * contents) are gathered over several matches from the offset in myFrom and returned as one token
 * when the next token begins (the match is pushed back and lexed again); such a token has
 * yylength() == 0 and starts at myTokFrom. Braces opened in code and in strings push the state to
 * return to on the matching `}`.
 */
%%

%class _PhpLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private static final Map<String, IElementType> WORDS = new HashMap<>();
  private static final Map<String, IElementType> CASTS = new HashMap<>();
  private static final Map<String, IElementType> OPS = new HashMap<>();

  static {
    for (IElementType t : tsKEYWORDS.getTypes()) WORDS.put(t.toString(), t);
    WORDS.remove("enum");
    WORDS.put("die", kwEXIT);
    for (IElementType t : new IElementType[]{opLIT_AND, opLIT_OR, opLIT_XOR}) WORDS.put(t.toString(), t);
    String[] casts = {"int", "integer", "bool", "boolean", "float", "double", "real", "string", "binary", "array", "object", "unset"};
    IElementType[] castTypes = {opINTEGER_CAST, opINTEGER_CAST, opBOOLEAN_CAST, opBOOLEAN_CAST, opFLOAT_CAST, opFLOAT_CAST,
      opFLOAT_CAST, opSTRING_CAST, opSTRING_CAST, opARRAY_CAST, opOBJECT_CAST, opUNSET_CAST};
    for (int i = 0; i < casts.length; i++) CASTS.put(casts[i], castTypes[i]);
    for (IElementType t : new IElementType[]{PHP_CLOSING_TAG, NAMESPACE_RESOLUTION, SCOPE_RESOLUTION, chLPAREN, chRPAREN,
      chLBRACKET, chRBRACKET, opSEMICOLON, opCOMMA, opCOLON, opQUEST, opHASH_ARRAY, ARROW, NULLSAFE_ARROW, opVARIADIC, opASGN,
      opPLUS, opMINUS, opMUL, opDIV, opREM, opPOW, opCONCAT, opINCREMENT, opDECREMENT, opNOT, opNEGATE, opSILENCE, opBIT_AND,
      opBIT_OR, opBIT_XOR, opSHIFT_LEFT, opSHIFT_RIGHT, opAND, opOR, opEQUAL, opNOT_EQUAL, opIDENTICAL, opNOT_IDENTICAL,
      opSPACESHIP, opLESS, opLESS_OR_EQUAL, opGREATER, opGREATER_OR_EQUAL, opCOALESCE, opPLUS_ASGN, opMINUS_ASGN, opMUL_ASGN,
      opDIV_ASGN, opREM_ASGN, opPOW_ASGN, opCONCAT_ASGN, opBIT_AND_ASGN, opBIT_OR_ASGN, opBIT_XOR_ASGN, opSHIFT_LEFT_ASGN,
      opSHIFT_RIGHT_ASGN, opCOALESCE_ASGN}) {
      OPS.put(t.toString(), t);
    }
    OPS.put("<>", opNOT_EQUAL);
  }

  private final ArrayDeque<Integer> myStack = new ArrayDeque<>();
  private int myStart;
  private int myFrom = -1;
  private int myTokFrom = -1;
  private String myHeredocId;

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myStart = start;
    myFrom = myTokFrom = -1;
    myStack.clear();
    yyreset(new java.io.StringReader(buf.subSequence(start, end).toString()));
    yybegin(initialState);
  }

  @Override
  public int getTokenStart() {
    return myStart + (yylength() == 0 && myTokFrom >= 0 ? myTokFrom : (int)yychar);
  }

  @Override
  public int getTokenEnd() {
    return myStart + (int)yychar + yylength();
  }

  private void yypushstate(int state) {
    myStack.push(yystate());
    yybegin(state);
  }

  private void yypopstate() {
    yybegin(myStack.isEmpty() ? ST_PHP : myStack.pop());
  }

  /** Adds the match to the gathered run. */
  private void acc() {
    if (myFrom < 0) myFrom = (int)yychar;
  }

  /** True when a run is gathered: the match is pushed back and the run becomes the token. */
  private boolean pending() {
    if (myFrom < 0) return false;
    yypushback(yylength());
    myTokFrom = myFrom;
    myFrom = -1;
    return true;
  }

  private IElementType eof() {
    if (myFrom < 0) {
      myTokFrom = -1;
      return null;
    }
    myTokFrom = myFrom;
    myFrom = -1;
    return yystate() == YYINITIAL ? HTML : yystate() == ST_HEREDOC ? HEREDOC_CONTENTS : STRING_LITERAL;
  }

  private static IElementType word(String text) {
    IElementType t = WORDS.get(text.toLowerCase(java.util.Locale.ROOT));
    return t == null ? IDENTIFIER : t;
  }

  /** Two names apart: `yield from` is one token, `enum Name` makes enum a keyword; else the first name alone. */
  private IElementType pair() {
    String text = yytext();
    int i = 0;
    while (" \t\r\n".indexOf(text.charAt(i)) < 0) i++;
    String first = text.substring(0, i);
    if (first.equalsIgnoreCase("yield") && text.substring(i).trim().equalsIgnoreCase("from")) return kwYIELD_FROM;
    yypushback(yylength() - i);
    return first.equalsIgnoreCase("enum") ? kwENUM : word(first);
  }

  private IElementType cast() {
    String text = yytext();
    IElementType t = CASTS.get(text.substring(1, text.length() - 1).trim().toLowerCase(java.util.Locale.ROOT));
    if (t != null) return t;
    yypushback(yylength() - 1);
    return chLPAREN;
  }

  /** The longest operator at the start of the match. */
  private IElementType operator() {
    String text = yytext();
    for (int n = Math.min(3, text.length()); ; n--) {
      IElementType t = OPS.get(text.substring(0, n));
      if (t == null) continue;
      yypushback(text.length() - n);
      if (t == PHP_CLOSING_TAG) yybegin(YYINITIAL);
      if (t == ARROW || t == NULLSAFE_ARROW) yybegin(ST_PHP_ARROW);
      return t;
    }
  }

  /** Whether the match (line break, indent, name) is the line that closes the heredoc. */
  private boolean closes() {
    return yytext().trim().equals(myHeredocId);
  }
%}

%xstate ST_PHP, ST_PHP_ARROW, ST_SQ, ST_DQ, ST_BT, ST_VAR_OFFSET, ST_VAR_PROP, ST_HEREDOC_FIRST, ST_HEREDOC, ST_HEREDOC_END

WS=[ \t\r\n]+
NL=\r\n|\r|\n
LSTART=[^\x00-\x40\x5b-\x5e\x60\x7b-\x7f]
LABEL={LSTART}[^\x00-\x2f\x3a-\x40\x5b-\x5e\x60\x7b-\x7f]*
DNUM=[0-9]+(_[0-9]+)*
INT={DNUM}|0[xX][0-9a-fA-F]+(_[0-9a-fA-F]+)*|0[bB][01]+(_[01]+)*|0[oO][0-7]+(_[0-7]+)*
EXP=[eE][+-]?{DNUM}
FLOAT=({DNUM}?"."{DNUM}|{DNUM}"."{DNUM}?){EXP}?|{DNUM}{EXP}

%%

<YYINITIAL> {
  "<?"[pP][hH][pP]  { if (pending()) return HTML; yybegin(ST_PHP); return PHP_OPENING_TAG; }
  "<?="             { if (pending()) return HTML; yybegin(ST_PHP); return PHP_ECHO_OPENING_TAG; }
  "<?"              { if (pending()) return HTML; yybegin(ST_PHP); return PHP_OPENING_TAG; }
  [^<]+ | "<"       { acc(); }
}

<ST_PHP> {
  {WS}                            { return WHITE_SPACE; }
  "#["                            { return ATTRIBUTE_START; }
  "//" [^\r\n]* | "#" ([^\[\r\n] [^\r\n]*)?
                                  { int i = yytext().indexOf("?>"); if (i >= 0) yypushback(yylength() - i); return LINE_COMMENT; }
  "/*" ~"*/"                      { return yytext().startsWith("/**") && Character.isWhitespace(yycharat(3)) ? DOC_COMMENT : C_STYLE_COMMENT; }
  "/*" !([^]* "*/" [^]*)          { return C_STYLE_COMMENT; }
  "$" {LABEL}                     { return VARIABLE; }
  "${"                            { yypushstate(ST_PHP); return DOLLAR_LBRACE; }
  "$"                             { return DOLLAR; }
  "{"                             { yypushstate(ST_PHP); return chLBRACE; }
  "}"                             { yypopstate(); return chRBRACE; }
  "(" [ \t]* [a-zA-Z]+ [ \t]* ")" { return cast(); }
  {LABEL} {WS} {LABEL}            { return pair(); }
  {LABEL}                         { return word(yytext()); }
  {INT}                           { return INTEGER_LITERAL; }
  {FLOAT}                         { return FLOAT_LITERAL; }
  "'"                             { yybegin(ST_SQ); return chLSINGLE_QUOTE; }
  \"                              { yybegin(ST_DQ); return chLDOUBLE_QUOTE; }
  "`"                             { yybegin(ST_BT); return chLBACKTRICK; }
  "<<<" [ \t]* ({LABEL} | \"{LABEL}\" | "'"{LABEL}"'") {NL}
                                  { myHeredocId = yytext().substring(3).trim().replaceAll("[\"']", "");
                                    yybegin(ST_HEREDOC_FIRST); return HEREDOC_START; }
  [-+*/%.!=<>&|\^?~@:;,()\[\]\\]+ { return operator(); }
  [^]                             { return Character.isWhitespace(yycharat(0)) ? WHITE_SPACE : IDENTIFIER; }
}

<ST_PHP_ARROW> {
  {WS}    { return WHITE_SPACE; }
  {LABEL} { yybegin(ST_PHP); return IDENTIFIER; }
  [^]     { yypushback(yylength()); yybegin(ST_PHP); }
}

<ST_SQ> {
  "'"                { yybegin(ST_PHP); return chRSINGLE_QUOTE; }
  ([^'\\] | \\[^]?)+ { return STRING_LITERAL_SINGLE_QUOTE; }
}

<ST_DQ, ST_BT> {
  "$" {LABEL} / "["           { if (pending()) return STRING_LITERAL; yypushstate(ST_VAR_OFFSET); return VARIABLE; }
  "$" {LABEL} / "->" {LSTART} { if (pending()) return STRING_LITERAL; yypushstate(ST_VAR_PROP); return VARIABLE; }
  "$" {LABEL} / "?->"{LSTART} { if (pending()) return STRING_LITERAL; yypushstate(ST_VAR_PROP); return VARIABLE; }
  "$" {LABEL}                 { if (pending()) return STRING_LITERAL; return VARIABLE; }
  "{$"                        { if (pending()) return STRING_LITERAL; yypushback(1); yypushstate(ST_PHP); return chLBRACE; }
  "${"                        { if (pending()) return STRING_LITERAL; yypushstate(ST_PHP); return DOLLAR_LBRACE; }
  \\[^]? | [$\{]              { acc(); }
}

<ST_DQ> {
  \"          { if (pending()) return STRING_LITERAL; yybegin(ST_PHP); return chRDOUBLE_QUOTE; }
  [^\"\\$\{]+ { acc(); }
}

<ST_BT> {
  "`"         { if (pending()) return STRING_LITERAL; yybegin(ST_PHP); return chRBACKTRICK; }
  [^`\\$\{]+  { acc(); }
}

<ST_VAR_OFFSET> {
  "["          { return chLBRACKET; }
  "]"          { yypopstate(); return chRBRACKET; }
  "-"          { return opMINUS; }
  {INT}        { return INTEGER_LITERAL; }
  {LABEL}      { return IDENTIFIER; }
  "$" {LABEL}  { return VARIABLE; }
  [^]          { yypushback(yylength()); yypopstate(); }
}

<ST_VAR_PROP> {
  "->"    { return ARROW; }
  "?->"   { return NULLSAFE_ARROW; }
  {LABEL} { yypopstate(); return IDENTIFIER; }
  [^]     { yypushback(yylength()); yypopstate(); }
}

<ST_HEREDOC_FIRST> {
  [ \t]* {LABEL} { boolean end = closes(); yypushback(yylength()); yybegin(end ? ST_HEREDOC_END : ST_HEREDOC); }
  [^]            { yypushback(yylength()); yybegin(ST_HEREDOC); }
}

<ST_HEREDOC> {
  {NL} [ \t]* {LABEL} { if (!closes()) acc();
                        else { yybegin(ST_HEREDOC_END); if (pending()) return HEREDOC_CONTENTS; yypushback(yylength()); } }
  {NL} | [^\r\n]+     { acc(); }
}

<ST_HEREDOC_END> {
  {NL}? [ \t]+ | {NL} { return WHITE_SPACE; }
  {LABEL}             { yybegin(ST_PHP); return HEREDOC_END; }
  [^]                 { yypushback(yylength()); yybegin(ST_PHP); }
}

<YYINITIAL, ST_PHP, ST_PHP_ARROW, ST_SQ, ST_DQ, ST_BT, ST_VAR_OFFSET, ST_VAR_PROP, ST_HEREDOC_FIRST, ST_HEREDOC, ST_HEREDOC_END> <<EOF>> {
  return eof();
}
