/*
 * Declares the element types for the whole doc comment and for each kind of tag node, such as
 * return, mixin, throws, param, property and method. `PhpDocElementTypes` inherits them, and
 * `PhpDocLexer` lists `phpDocSpecialTag` among the token types it merges.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.psi.PhpElementType;

public interface PhpDocStubElementTypes {
  IElementType DOC_COMMENT = new PhpElementType("PhpDocComment");
  IElementType phpDocSpecialTag = new PhpElementType("DOC_SPECIAL");
  IElementType phpDocTag = new PhpElementType("PhpDocTag");
  IElementType phpDocReturn = new PhpElementType("phpDocReturn");
  IElementType phpDocMixin = new PhpElementType("phpDocMixin");
  IElementType phpDocThrows = new PhpElementType("phpDocThrows");
  IElementType phpDocParam = new PhpElementType("phpDocParam");
  IElementType phpDocProperty = new PhpElementType("PhpDocProperty");
  IElementType phpDocMethod = new PhpElementType("phpDocMethod");



  /**
   * Groups the tag-level types. It holds every type declared above except `DOC_COMMENT`.
   */
  TokenSet TYPES = TokenSet.create(
    phpDocSpecialTag,
    phpDocTag,
    phpDocReturn,
    phpDocMixin,
    phpDocThrows,
    phpDocParam,
    phpDocProperty,
    phpDocMethod
  );
}
