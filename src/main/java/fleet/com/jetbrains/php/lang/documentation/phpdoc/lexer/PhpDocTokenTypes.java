/*
 * Token types for PhpDoc comments, each a PhpDocElementType whose debug name mostly repeats its
 * field name. PhpTokenTypes extends this interface, so PHP parsing code and ParseExample reach
 * these tokens through it as well.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.PhpDocElementType;

/**
 * Tokens of a PhpDoc comment, as _PhpDocLexer produces them.
 */
public interface PhpDocTokenTypes {
  IElementType DOC_COMMENT_START = new PhpDocElementType("DOC_COMMENT_START");
  IElementType DOC_COMMENT_END = new PhpDocElementType("DOC_COMMENT_END");
  /**
   * Field name and debug name differ here, so anything that prints the type shows
   * DOC_LEADING_ASTERISK.
   */
  IElementType DOC_COMMENT_LEADING_ASTERISK = new PhpDocElementType("DOC_LEADING_ASTERISK");
  /**
   * ParseExample's dump skips every node of this type.
   */
  IElementType DOC_WHITESPACE = new PhpDocElementType("DOC_WHITESPACE");
  IElementType DOC_TAG_NAME = new PhpDocElementType("DOC_TAG_NAME");
  IElementType DOC_TAG_VALUE_END = new PhpDocElementType("DOC_TAG_VALUE_END");
  IElementType DOC_IDENTIFIER = new PhpDocElementType("DOC_IDENTIFIER");
  IElementType DOC_VARIABLE = new PhpDocElementType("DOC_VARIABLE");
  IElementType DOC_NAMESPACE = new PhpDocElementType("DOC_NAMESPACE");
  IElementType DOC_PIPE = new PhpDocElementType("DOC_PIPE");
  IElementType DOC_AMPERSAND = new PhpDocElementType("DOC_AMPERSAND");
  IElementType DOC_LPAREN = new PhpDocElementType("DOC_LPAREN");
  IElementType DOC_RPAREN = new PhpDocElementType("DOC_RPAREN");
  IElementType DOC_LBRACE = new PhpDocElementType("DOC_LBRACE");
  IElementType DOC_RBRACE = new PhpDocElementType("DOC_RBRACE");
  IElementType DOC_LBRACKET = new PhpDocElementType("DOC_LBRACKET");
  IElementType DOC_RBRACKET = new PhpDocElementType("DOC_RBRACKET");
  IElementType DOC_LAB = new PhpDocElementType("DOC_LAB");
  IElementType DOC_RAB = new PhpDocElementType("DOC_RAB");
  IElementType DOC_COMMA = new PhpDocElementType("DOC_COMMA");
  IElementType DOC_DOT = new PhpDocElementType("DOC_DOT");
  IElementType DOC_HASH = new PhpDocElementType("DOC_HASH");
  /**
   * PhpPsiBuilder can remap the current token to this type, and in the same way to DOC_PIPE.
   */
  IElementType DOC_QUESTION_MARK = new PhpDocElementType("DOC_QUESTION_MARK");
  IElementType DOC_STATIC = new PhpDocElementType("DOC_STATIC");
  IElementType DOC_STRING = new PhpDocElementType("DOC_STRING");
  IElementType DOC_UNLIMITED = new PhpDocElementType("DOC_UNLIMITED");
  IElementType DOC_TEXT = new PhpDocElementType("DOC_TEXT");
  IElementType DOC_IGNORED = new PhpDocElementType("DOC_IGNORED");
}
