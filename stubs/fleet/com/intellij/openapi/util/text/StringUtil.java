/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.openapi.util.text;

public final class StringUtil {
  private StringUtil() { }

  public static boolean endsWith(CharSequence text, CharSequence suffix) {
    int offset = text.length() - suffix.length();
    if (offset < 0) return false;
    for (int i = 0; i < suffix.length(); i++) {
      if (text.charAt(offset + i) != suffix.charAt(i)) return false;
    }
    return true;
  }
}
