/*
 * Looks up localized text in one resource bundle, loaded once at class initialization, and hands
 * the key and arguments to BundleHelper.
 */
package fleet.com.jetbrains.php;

import fleet.com.intellij.util.BundleHelper;

import java.util.ResourceBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class PhpBundle {

  @NonNls
  public static final String BUNDLE = "messages.fleet.PhpFrontBackBundle";

  /**
   * getBundle throws MissingResourceException if the bundle is absent, so the class itself fails
   * to load.
   */
  private static final ResourceBundle INSTANCE = ResourceBundle.getBundle(BUNDLE);

  private PhpBundle() { }

  public static @NotNull @Nls String message(String key, Object @NotNull ... params) {
    return BundleHelper.message(INSTANCE, key, params);
  }
}
