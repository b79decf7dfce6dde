/*
 * Parses sample PhpDoc comments through ParseExample and compares compact tree strings. The tests
 * cover types, unions, array shapes, callables, variables and nested attribute tags. Two tree
 * helpers render nodes recursively, and tag strips the surrounding comment so each test shows a
 * single tag.
 */
package fleet.com.jetbrains.php.lang.documentation.phpdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ParseExample;
import fleet.com.intellij.lang.ASTNode;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import org.junit.jupiter.api.Test;

/**
 * Trees as Type(children) without the "PhpDoc" prefix; a leaf shows its text, an empty node its type
 * (DOC_TAG_VALUE_END as END), whitespace is left out.
 */
class PhpDocParserTest {
  private static String tree(String text) {
    // Both replacements apply to the whole rendered string, including leaf text.
    return tree(ParseExample.parse("doc", text)).replace("DOC_TAG_VALUE_END", "END").replace("PhpDoc", "");
  }

  private static String tree(ASTNode node) {
    ASTNode[] children = node.getChildren();
    // A leaf with text prints that text; an empty node prints its type, which is why a value-less
    // tag shows a bare `TagValue`.
    if (children.length == 0) return node.getTextLength() > 0 ? node.getText() : node.getElementType().toString();
    StringBuilder out = new StringBuilder(node.getElementType() + "(");
    for (ASTNode child : children) {
      // Whitespace children are skipped, each other child is followed by a space, and the final
      // trim removes the last one.
      if (child.getElementType() != PhpDocTokenTypes.DOC_WHITESPACE) out.append(tree(child)).append(' ');
    }
    return out.toString().trim() + ")";
  }

  /** The tree of a one-line comment holding the tag, without the comment around the tag. */
  private static String tag(String tag) {
    String tree = tree("/** " + tag + " */");
    return tree.substring("Comment(/** ".length(), tree.length() - " END */)".length());
  }

  @Test
  void parsesComment() {
    // Leading asterisks land inside the preceding TagValue, an inline `{@see}` nests within a
    // value, and an unknown tag still becomes a plain Tag.
    assertEquals("Comment(/** * Text { Tag(@link Ref(Baz) TagValue) }  more. * phpDocParam(@param Type(int) | Type(string) Variable($a) "
                 + "TagValue(The { Tag(@see Ref(A) TagValue) } one *)) END phpDocReturn(@return Type(array AttributeList(< Type(int) , "
                 + "Type(Foo) >)) TagValue(*)) END Tag(@see Ref(Foo :: bar ( )) TagValue(text *)) END Tag(@property-read Type(Bar) "
                 + "Property($b) TagValue(*)) END Tag(@unknown TagValue(some text)) END */)",
                 tree("/**\n * Text {@link Baz} more.\n * @param int|string $a The {@see A} one\n * @return array<int, Foo>\n"
                      + " * @see Foo::bar() text\n * @property-read Bar $b\n * @unknown some text\n */"));
  }

  @Test
  void shapes() {
    // Shape keys may be names or numbers, and `?:` marks optional keys; the union `string|null`
    // stays inside one entry.
    assertEquals("Tag(@var Type(array AttributeList({ a : Type(int) , b ?: Type(string) | Type(null) , 0 ?: Type(A) })) Variable($x) TagValue)",
                 tag("@var array{a: int, b?: string|null, 0?: A} $x"));
    assertEquals("Tag(@var Type(array AttributeList({ Type(int) , Type(list AttributeList(< Type(B) >)) }) [ ]) TagValue)",
                 tag("@var array{int, list<B>}[]"));
  }

  @Test
  void callables() {
    // With a `: type` the callable's parameters become phpDocParam nodes; without it, as below,
    // `(int) text` stays in the tag value.
    assertEquals("phpDocReturn(@return Type(callable ( phpDocParam(Type(int)) , phpDocParam($x Type(A)) ) : Type(void)) TagValue)",
                 tag("@return callable(int, $x A): void"));
    assertEquals("phpDocReturn(@return Type(callable) TagValue(( int ) text))", tag("@return callable(int) text"));
  }

  @Test
  void variables() {
    assertEquals("phpDocParam(@param ? Type(Foo) Variable(... $a) TagValue)", tag("@param ?Foo ...$a"));
    // The variable may come before the type, and a leading `\` yields a namespace reference inside
    // the type.
    assertEquals("phpDocParam(@param Variable($a) Type(Namespace reference(\\ N \\) A) | Type(B) TagValue)", tag("@param $a \\N\\A|B"));
    assertEquals("phpDocReturn(@return Type($this) TagValue)", tag("@return $this"));
    // `&` and a trailing `...` are accepted around a variable.
    assertEquals("phpDocParam(@param Type(int) & Variable($a ...) TagValue)", tag("@param int &$a..."));
  }

  @Test
  void attributes() {
    assertEquals("Tag(@Tag AttributeList(( String(\"x\") , Tag(@Inner AttributeList(( 1 ))) )) TagValue(text))",
                 tag("@Tag(\"x\", @Inner(1)) text"));
    // An unclosed attribute list stops at the line end, and the next line's `@b` is still parsed
    // as its own tag.
    assertEquals("Comment(/** Tag(@Tag AttributeList(( a) TagValue(*)) END Tag(@b TagValue) END */)", tree("/** @Tag(a\n * @b */"));
  }
}
