/*
 * Single PHP language object shared through INSTANCE; the private constructor allows no other.
 */
package fleet.com.jetbrains.php.lang;

import fleet.com.intellij.lang.Language;

public final class PhpLanguage extends Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() {
    super("PHP");
  }
}
