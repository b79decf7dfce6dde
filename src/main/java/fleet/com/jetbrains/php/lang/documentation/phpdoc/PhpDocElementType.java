/*
 * Defines an IElementType subclass whose language is fixed to PhpLanguage.INSTANCE, so callers
 * supply only a debug name.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NotNull;

public class PhpDocElementType extends IElementType {

  public PhpDocElementType(@NotNull String debugName) {
    super(debugName, PhpLanguage.INSTANCE);
  }

}
