/*
 * Checks the PHP lexer by turning each token stream into one line of type names, each followed by
 * its text where that differs, and comparing the line with the expected one. As the expectations
 * show, code() uses PhpLexer(true), which reads text as PHP from its first character.
 * PhpLexer(false) starts in HTML.
 */
package fleet.com.jetbrains.php.lang.lexer;

import fleet.com.intellij.lexer.Lexer;
import fleet.com.jetbrains.php.lang.parser.PhpParserDefinition;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpLexerTest {
  /** The tokens but whitespace, each as its type name, then `=text` when the text differs. */
  private static String lex(Lexer lexer, String text) {
    StringBuilder sb = new StringBuilder();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() == PhpTokenTypes.WHITE_SPACE) continue;
      String name = lexer.getTokenType().toString(), token = text.substring(lexer.getTokenStart(), lexer.getTokenEnd());
      // A token whose text equals its type name, such as ; or ->, shows the name alone. So $s
      // gives variable=$s, but = gives just =. Newlines are written as \n so the result stays on
      // one line.
      sb.append(sb.length() > 0 ? " " : "").append(name).append(name.equals(token) ? "" : "=" + token.replace("\n", "\\n"));
    }
    return sb.toString();
  }

  private static String code(String text) {
    return lex(new PhpLexer(true), text);
  }

  @Test
  void file() {
    String text = "<p><?php\n$s = <<<EOT\n  Hi $x\n  EOT;\necho \"a $b {$c->d}!\"; // note\nprint (int) $s ?>end";
    assertEquals("HTML=<p> <?php variable=$s = heredoc start=<<<EOT\\n heredoc=  Hi $x heredoc end=EOT ; echo \" string=a  " +
                 "variable=$b string=  { variable=$c -> identifier=d } string=! \" ; line comment=// note print (int) " +
                 "variable=$s ?> HTML=end",
                 lex(new PhpParserDefinition().createLexer(null), text));
  }

  @Test
  void rules() {
    // Keywords match in any case and keep the case they were written in. yield from spans the
    // double space as one token, while fromage stays an identifier. enum is a keyword before Foo
    // but an identifier before ;.
    assertEquals("if=IF yield from=Yield  From yield=YIELD identifier=fromage enum identifier=Foo ; identifier=enum ; exit=Die",
                 code("IF Yield  From YIELD fromage enum Foo; enum; Die"));
    assertEquals("variable=$a -> identifier=class ?-> identifier=List identifier=A :: class",
                 code("$a->class?->List A::class"));
    assertEquals("$ variable=$a ${ ' string=b ' } \" variable=$c [ - integer=1 ] variable=$d -> identifier=e string= $ \"",
                 code("$$a ${'b'} \"$c[-1]$d->e $\""));
    assertEquals("integer=0x1F integer=0b1_0 integer=0o17 integer=017 integer=1_000 float=1.5e-3 float=.5 float=1e9",
                 code("0x1F 0b1_0 0o17 017 1_000 1.5e-3 .5 1e9"));
    assertEquals("line comment=# c #[ identifier=A ] C style comment=/**/ PhpDocComment=/** d */ line comment=// e ?> HTML=#x",
                 code("# c\n#[A] /**/ /** d */ // e?>#x"));
    assertEquals("heredoc start=<<<'N'\\n heredoc=raw $x heredoc end=N ; heredoc start=<<<E\\n heredoc end=E",
                 code("<<<'N'\nraw $x\n N;\n<<<E\nE"));
    // Casts allow inner spaces and the alias real, while (foo) stays three tokens. <> lexes as the
    // != token: its name is != and its text is <>, giving !==<>.
    assertEquals("(int)=( integer ) (float)=(real) ( identifier=foo ) **= <=> ??= ... <<= !== !==<> ` string=ls  variable=$d `",
                 code("( integer )(real)(foo) **= <=> ??= ... <<= !== <> `ls $d`"));
    assertEquals("HTML=a <?php=<?", lex(new PhpLexer(false), "a<?"));
  }
}
