/*
 * Token types of PHP code, each a PhpElementType named by its text or by a short description. The
 * interface extends PhpDocTokenTypes, so doc tokens share this namespace. Tokens are compared by
 * object identity, because PhpPsiBuilder.compare uses ==, so two fields with the same debug name
 * stay different tokens. The TokenSet constants at the end group tokens for membership tests. As
 * interface fields they are initialised in textual order, so each set can only use fields and sets
 * declared above it.
 */
package fleet.com.jetbrains.php.lang.lexer;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import fleet.com.jetbrains.php.lang.psi.PhpElementType;

/**
 * Tokens of PHP code, as _PhpLexer produces them. Punctuation, operators and keywords are named by
 * their text, so a message such as "Expected ;" reads well.
 */
public interface PhpTokenTypes extends PhpDocTokenTypes {
  IElementType HTML = new PhpElementType("HTML");
  IElementType PHP_OPENING_TAG = new PhpElementType("<?php");
  IElementType PHP_ECHO_OPENING_TAG = new PhpElementType("<?=");
  /**
   * PhpPsiBuilder.endOfLineRawToken treats a raw token of this type as the end of a line, just as
   * it treats a line break or the end of input.
   */
  IElementType PHP_CLOSING_TAG = new PhpElementType("?>");
  /**
   * A raw token: ParseExample's dump drops it, and endOfLineRawToken scans its text for \n or \r,
   * so a space, newline, space run ends a line but two spaces do not.
   */
  IElementType WHITE_SPACE = new PhpElementType("WHITE_SPACE");
  IElementType LINE_COMMENT = new PhpElementType("line comment");
  IElementType C_STYLE_COMMENT = new PhpElementType("C style comment");
  /**
   * remapToIdentifier turns the current token into this type, and an identifier spelled fn in any
   * letter case still passes compareFnWithoutRemapping.
   */
  IElementType IDENTIFIER = new PhpElementType("identifier");
  IElementType VARIABLE = new PhpElementType("variable");
  IElementType DOLLAR = new PhpElementType("$");
  IElementType DOLLAR_LBRACE = new PhpElementType("${");
  /**
   * The debug name is one backslash; the Java literal has to double it.
   */
  IElementType NAMESPACE_RESOLUTION = new PhpElementType("\\");
  IElementType SCOPE_RESOLUTION = new PhpElementType("::");
  /**
   * One token for the two-character attribute opener; PhpPsiBuilder.attributesSupported reports
   * whether the project's language feature allows attributes.
   */
  IElementType ATTRIBUTE_START = new PhpElementType("#[");
  IElementType INTEGER_LITERAL = new PhpElementType("integer");
  IElementType FLOAT_LITERAL = new PhpElementType("float");
  /**
   * The left and right quote tokens share the debug name ' but are separate objects, so identity
   * comparison tells them apart. The same holds for the double quote and backtick pairs, and for
   * the two string-contents tokens below, both named string.
   */
  IElementType chLSINGLE_QUOTE = new PhpElementType("'");
  IElementType chRSINGLE_QUOTE = new PhpElementType("'");
  IElementType STRING_LITERAL_SINGLE_QUOTE = new PhpElementType("string");
  IElementType chLDOUBLE_QUOTE = new PhpElementType("\"");
  IElementType chRDOUBLE_QUOTE = new PhpElementType("\"");
  IElementType STRING_LITERAL = new PhpElementType("string");
  IElementType STRING_NEW_LINE = new PhpElementType("new line");
  IElementType chLBACKTRICK = new PhpElementType("`");
  IElementType chRBACKTRICK = new PhpElementType("`");
  IElementType HEREDOC_START = new PhpElementType("heredoc start");
  IElementType HEREDOC_CONTENTS = new PhpElementType("heredoc");
  IElementType HEREDOC_END = new PhpElementType("heredoc end");
  IElementType chLPAREN = new PhpElementType("(");
  IElementType chRPAREN = new PhpElementType(")");
  IElementType chLBRACE = new PhpElementType("{");
  IElementType chRBRACE = new PhpElementType("}");
  IElementType chLBRACKET = new PhpElementType("[");
  IElementType chRBRACKET = new PhpElementType("]");
  IElementType opSEMICOLON = new PhpElementType(";");
  IElementType opCOMMA = new PhpElementType(",");
  IElementType opCOLON = new PhpElementType(":");
  IElementType opQUEST = new PhpElementType("?");
  IElementType opHASH_ARRAY = new PhpElementType("=>");
  IElementType ARROW = new PhpElementType("->");
  /**
   * compareArrowOrNullsafeArrow accepts either this token or ARROW.
   */
  IElementType NULLSAFE_ARROW = new PhpElementType("?->");
  IElementType opVARIADIC = new PhpElementType("...");
  IElementType opASGN = new PhpElementType("=");
  IElementType opPLUS = new PhpElementType("+");
  IElementType opMINUS = new PhpElementType("-");
  /**
   * Multiplication and power are distinct tokens, * and **, as are their assignment forms *= and
   * **=, so a lexer choosing between them must pick the longer text.
   */
  IElementType opMUL = new PhpElementType("*");
  IElementType opDIV = new PhpElementType("/");
  IElementType opREM = new PhpElementType("%");
  IElementType opPOW = new PhpElementType("**");
  IElementType opCONCAT = new PhpElementType(".");
  IElementType opINCREMENT = new PhpElementType("++");
  IElementType opDECREMENT = new PhpElementType("--");
  IElementType opNOT = new PhpElementType("!");
  IElementType opNEGATE = new PhpElementType("~");
  IElementType opSILENCE = new PhpElementType("@");
  IElementType opBIT_AND = new PhpElementType("&");
  IElementType opBIT_OR = new PhpElementType("|");
  IElementType opBIT_XOR = new PhpElementType("^");
  IElementType opSHIFT_LEFT = new PhpElementType("<<");
  IElementType opSHIFT_RIGHT = new PhpElementType(">>");
  IElementType opAND = new PhpElementType("&&");
  IElementType opOR = new PhpElementType("||");
  /**
   * Word operators have tokens separate from && and ||, and they are not part of tsKEYWORDS.
   */
  IElementType opLIT_AND = new PhpElementType("and");
  IElementType opLIT_OR = new PhpElementType("or");
  IElementType opLIT_XOR = new PhpElementType("xor");
  IElementType opEQUAL = new PhpElementType("==");
  IElementType opNOT_EQUAL = new PhpElementType("!=");
  IElementType opIDENTICAL = new PhpElementType("===");
  IElementType opNOT_IDENTICAL = new PhpElementType("!==");
  IElementType opSPACESHIP = new PhpElementType("<=>");
  IElementType opLESS = new PhpElementType("<");
  IElementType opLESS_OR_EQUAL = new PhpElementType("<=");
  IElementType opGREATER = new PhpElementType(">");
  IElementType opGREATER_OR_EQUAL = new PhpElementType(">=");
  IElementType opCOALESCE = new PhpElementType("??");
  /**
   * Compound assignments, each a single token, from += down to ??=, thirteen in all.
   */
  IElementType opPLUS_ASGN = new PhpElementType("+=");
  IElementType opMINUS_ASGN = new PhpElementType("-=");
  IElementType opMUL_ASGN = new PhpElementType("*=");
  IElementType opDIV_ASGN = new PhpElementType("/=");
  IElementType opREM_ASGN = new PhpElementType("%=");
  IElementType opPOW_ASGN = new PhpElementType("**=");
  IElementType opCONCAT_ASGN = new PhpElementType(".=");
  IElementType opBIT_AND_ASGN = new PhpElementType("&=");
  IElementType opBIT_OR_ASGN = new PhpElementType("|=");
  IElementType opBIT_XOR_ASGN = new PhpElementType("^=");
  IElementType opSHIFT_LEFT_ASGN = new PhpElementType("<<=");
  IElementType opSHIFT_RIGHT_ASGN = new PhpElementType(">>=");
  IElementType opCOALESCE_ASGN = new PhpElementType("??=");
  /**
   * Each cast is one token whose name includes its parentheses; tsCAST_OPERATORS holds all seven.
   */
  IElementType opINTEGER_CAST = new PhpElementType("(int)");
  IElementType opFLOAT_CAST = new PhpElementType("(float)");
  IElementType opSTRING_CAST = new PhpElementType("(string)");
  IElementType opARRAY_CAST = new PhpElementType("(array)");
  IElementType opOBJECT_CAST = new PhpElementType("(object)");
  IElementType opBOOLEAN_CAST = new PhpElementType("(bool)");
  IElementType opUNSET_CAST = new PhpElementType("(unset)");

  /**
   * Keywords, named by their lowercase text. Every kw field from here down, kwYIELD_FROM included,
   * is also listed in tsKEYWORDS.
   */
  IElementType kwABSTRACT = new PhpElementType("abstract");
  IElementType kwARRAY = new PhpElementType("array");
  IElementType kwAS = new PhpElementType("as");
  IElementType kwBREAK = new PhpElementType("break");
  IElementType kwCALLABLE = new PhpElementType("callable");
  IElementType kwCASE = new PhpElementType("case");
  IElementType kwCATCH = new PhpElementType("catch");
  IElementType kwCLASS = new PhpElementType("class");
  IElementType kwCLONE = new PhpElementType("clone");
  IElementType kwCONST = new PhpElementType("const");
  IElementType kwCONTINUE = new PhpElementType("continue");
  IElementType kwDECLARE = new PhpElementType("declare");
  IElementType kwDEFAULT = new PhpElementType("default");
  IElementType kwDO = new PhpElementType("do");
  IElementType kwECHO = new PhpElementType("echo");
  IElementType kwELSE = new PhpElementType("else");
  IElementType kwELSEIF = new PhpElementType("elseif");
  IElementType kwEMPTY = new PhpElementType("empty");
  IElementType kwENDDECLARE = new PhpElementType("enddeclare");
  IElementType kwENDFOR = new PhpElementType("endfor");
  IElementType kwENDFOREACH = new PhpElementType("endforeach");
  IElementType kwENDIF = new PhpElementType("endif");
  IElementType kwENDSWITCH = new PhpElementType("endswitch");
  IElementType kwENDWHILE = new PhpElementType("endwhile");
  IElementType kwENUM = new PhpElementType("enum");
  IElementType kwEVAL = new PhpElementType("eval");
  IElementType kwEXIT = new PhpElementType("exit");
  IElementType kwEXTENDS = new PhpElementType("extends");
  IElementType kwFINAL = new PhpElementType("final");
  IElementType kwFINALLY = new PhpElementType("finally");
  /**
   * compareFnWithoutRemapping also accepts an IDENTIFIER spelled fn, and remapBackToFnIfNeeded
   * turns such a token back into this type.
   */
  IElementType kwFN = new PhpElementType("fn");
  IElementType kwFOR = new PhpElementType("for");
  IElementType kwFOREACH = new PhpElementType("foreach");
  IElementType kwFUNCTION = new PhpElementType("function");
  IElementType kwGLOBAL = new PhpElementType("global");
  IElementType kwGOTO = new PhpElementType("goto");
  IElementType kwIF = new PhpElementType("if");
  IElementType kwIMPLEMENTS = new PhpElementType("implements");
  IElementType kwINCLUDE = new PhpElementType("include");
  IElementType kwINCLUDE_ONCE = new PhpElementType("include_once");
  IElementType kwINSTANCEOF = new PhpElementType("instanceof");
  IElementType kwINSTEADOF = new PhpElementType("insteadof");
  IElementType kwINTERFACE = new PhpElementType("interface");
  IElementType kwISSET = new PhpElementType("isset");
  IElementType kwLIST = new PhpElementType("list");
  IElementType kwMATCH = new PhpElementType("match");
  IElementType kwNAMESPACE = new PhpElementType("namespace");
  IElementType kwNEW = new PhpElementType("new");
  IElementType kwPRINT = new PhpElementType("print");
  IElementType kwPRIVATE = new PhpElementType("private");
  IElementType kwPROTECTED = new PhpElementType("protected");
  IElementType kwPUBLIC = new PhpElementType("public");
  /**
   * Part of tsMODIFIERS; PhpPsiBuilder.readonlyPropertiesSupported asks PhpLanguageFeature whether
   * readonly properties are supported for the project.
   */
  IElementType kwREADONLY = new PhpElementType("readonly");
  IElementType kwREQUIRE = new PhpElementType("require");
  IElementType kwREQUIRE_ONCE = new PhpElementType("require_once");
  IElementType kwRETURN = new PhpElementType("return");
  IElementType kwSTATIC = new PhpElementType("static");
  IElementType kwSWITCH = new PhpElementType("switch");
  IElementType kwTHROW = new PhpElementType("throw");
  IElementType kwTRAIT = new PhpElementType("trait");
  IElementType kwTRY = new PhpElementType("try");
  IElementType kwUNSET = new PhpElementType("unset");
  IElementType kwUSE = new PhpElementType("use");
  IElementType kwVAR = new PhpElementType("var");
  IElementType kwWHILE = new PhpElementType("while");
  IElementType kwYIELD = new PhpElementType("yield");
  /** "yield from", one token. */
  IElementType kwYIELD_FROM = new PhpElementType("yield from");

  /**
   * Holds all 67 keyword fields declared above, for use with PhpPsiBuilder.compare(TokenSet) and
   * compareAndEat(TokenSet).
   */
  TokenSet tsKEYWORDS = TokenSet.create(
    kwABSTRACT, kwARRAY, kwAS, kwBREAK, kwCALLABLE, kwCASE, kwCATCH, kwCLASS, kwCLONE, kwCONST, kwCONTINUE,
    kwDECLARE, kwDEFAULT, kwDO, kwECHO, kwELSE, kwELSEIF, kwEMPTY, kwENDDECLARE, kwENDFOR, kwENDFOREACH,
    kwENDIF, kwENDSWITCH, kwENDWHILE, kwENUM, kwEVAL, kwEXIT, kwEXTENDS, kwFINAL, kwFINALLY, kwFN, kwFOR,
    kwFOREACH, kwFUNCTION, kwGLOBAL, kwGOTO, kwIF, kwIMPLEMENTS, kwINCLUDE, kwINCLUDE_ONCE, kwINSTANCEOF,
    kwINSTEADOF, kwINTERFACE, kwISSET, kwLIST, kwMATCH, kwNAMESPACE, kwNEW, kwPRINT, kwPRIVATE, kwPROTECTED,
    kwPUBLIC, kwREADONLY, kwREQUIRE, kwREQUIRE_ONCE, kwRETURN, kwSTATIC, kwSWITCH, kwTHROW, kwTRAIT, kwTRY,
    kwUNSET, kwUSE, kwVAR, kwWHILE, kwYIELD, kwYIELD_FROM);
  TokenSet tsVISIBILITY_MODIFIERS = TokenSet.create(kwPUBLIC, kwPROTECTED, kwPRIVATE);
  /**
   * The three visibility modifiers plus static and var, five tokens in all.
   */
  TokenSet tsVARIABLE_MODIFIERS = TokenSet.orSet(tsVISIBILITY_MODIFIERS, TokenSet.create(kwSTATIC, kwVAR));
  /**
   * Adds abstract, final and readonly to the five variable modifiers, eight in all. It has to stay
   * below tsVARIABLE_MODIFIERS, because an interface field initialiser cannot name a field
   * declared after it.
   */
  TokenSet tsMODIFIERS = TokenSet.orSet(tsVARIABLE_MODIFIERS, TokenSet.create(kwABSTRACT, kwFINAL, kwREADONLY));
  TokenSet tsNUMBERS = TokenSet.create(INTEGER_LITERAL, FLOAT_LITERAL);
  /**
   * String contents only, double-quoted, single-quoted and heredoc; none of the quote, backtick or
   * heredoc start and end tokens belong to it.
   */
  TokenSet tsSTRINGS = TokenSet.create(STRING_LITERAL, STRING_LITERAL_SINGLE_QUOTE, HEREDOC_CONTENTS);
  TokenSet tsCAST_OPERATORS = TokenSet.create(opINTEGER_CAST, opFLOAT_CAST, opSTRING_CAST, opARRAY_CAST, opOBJECT_CAST,
                                                opBOOLEAN_CAST, opUNSET_CAST);
  /** The keywords that Statement.parseStatementByKeyword dispatches on. */
  TokenSet tsSTATEMENT_FIRST_TOKENS = TokenSet.create(kwIF, kwWHILE, kwDO, kwFOR, kwSWITCH, kwBREAK, kwCONTINUE, kwRETURN,
                                                       kwGLOBAL, kwSTATIC, kwECHO, kwUNSET, kwFOREACH, kwDECLARE, kwTRY,
                                                       kwTHROW, kwGOTO);
}
