/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.psi;

public interface PsiElement {
}
