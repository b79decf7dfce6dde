/*
 * Declares shared element types for declarations such as functions, classes and their members,
 * parameters, namespaces and constants, each named by its display string.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.psi.PhpElementType;

public interface PhpStubElementTypes {
  /**
   * Each is created once when the interface is initialised, so node types can be compared against
   * these fields with ==.
   */
  IElementType FUNCTION = new PhpElementType("Function");
  IElementType NOT_PROMOTED_PARAMETER = new PhpElementType("Parameter");
  IElementType PROMOTED_FIELD_PARAMETER = new PhpElementType("Promoted field Parameter");
  /**
   * Groups both parameter kinds, so one TokenSet check matches a parameter whether or not it is a
   * promoted field.
   */
  TokenSet PARAMETER = TokenSet.create(NOT_PROMOTED_PARAMETER, PROMOTED_FIELD_PARAMETER);
  IElementType CLASS = new PhpElementType("Class");
  IElementType CLASS_METHOD = new PhpElementType("Class method");
  IElementType CLASS_FIELD = new PhpElementType("Class field");
  IElementType CLASS_CONST = new PhpElementType("Class const");
  IElementType INCLUDE_EXPRESSION = new PhpElementType("Include expression");
  IElementType DEFINE = new PhpElementType("define");
  IElementType VARIABLE = new PhpElementType("Variable");
  IElementType USE = new PhpElementType("Use");
  IElementType NAMESPACE = new PhpElementType("Namespace");
  IElementType CONST = new PhpElementType("Constant");
  IElementType TRAIT_USE_RULE = new PhpElementType("Trait use rule");
  IElementType ATTRIBUTE = new PhpElementType("Attribute");
  IElementType ENUM_CASE = new PhpElementType("ENUM CASE");
}
