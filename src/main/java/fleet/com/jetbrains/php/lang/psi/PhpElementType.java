/*
 * Element type for PHP syntax: every instance is tied to the shared PHP language and named only by
 * a debug string.
 */
package fleet.com.jetbrains.php.lang.psi;

import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NonNls;

public class PhpElementType extends IElementType {
    public PhpElementType(@NonNls String debugName) {
        super(debugName, PhpLanguage.INSTANCE);
    }
}
