/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang;

public class Language {
  private final String myId;

  public Language(String id) {
    myId = id;
  }

  public String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return myId;
  }
}
