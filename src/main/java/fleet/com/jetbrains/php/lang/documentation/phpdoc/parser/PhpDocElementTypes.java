/*
 * Declares the composite node types that the PhpDoc tag parsers build for tag values, types,
 * references, variables, strings, method types and parenthesised attribute lists. It inherits the
 * token types and the tag-level types, so implementers such as `PhpDocTagParser` can name every
 * type without qualification. Interface fields are implicitly public static final, so the explicit
 * modifiers on the later fields change nothing.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser;

import fleet.com.jetbrains.php.lang.documentation.phpdoc.PhpDocElementType;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;

@SuppressWarnings("ALL")
public interface PhpDocElementTypes extends PhpDocTokenTypes, PhpDocStubElementTypes {
  /**
   * Wraps the text that `PhpDocTagParser.parseValue` collects after a tag. It is the only type
   * here that overrides `isLeftBound` to return true.
   */
  PhpDocElementType phpDocTagValue = new PhpDocElementType("PhpDocTagValue") {
    @Override
    public boolean isLeftBound() {
      return true;
    }
  };
  PhpDocElementType phpDocType = new PhpDocElementType("PhpDocType");
  public final static PhpDocElementType phpDocRef = new PhpDocElementType("PhpDocRef");
  public final static PhpDocElementType phpDocVariable = new PhpDocElementType("PhpDocVariable");
  public final static PhpDocElementType phpDocString = new PhpDocElementType("PhpDocString");
  public final static PhpDocElementType phpDocMethodType = new PhpDocElementType("phpDocMethodType");
  public final static PhpDocElementType phpDocAttributeList = new PhpDocElementType("PhpDocAttributeList");
}
