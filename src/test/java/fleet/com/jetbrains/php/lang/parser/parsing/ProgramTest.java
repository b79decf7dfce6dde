/*
 * Parses whole PHP files through ParseExample and checks the dumped tree, either cut down by
 * tree() or reduced to its error lines by errors(). tree() keeps lines indented no more than two
 * spaces per level of the given depth and, unless asked, drops leaf lines. The cases cover a
 * file's top-level constructs, the statement kinds inside one function body, the colon and
 * end-keyword forms, namespaces without braces, unclosed blocks and recovery after broken
 * statements.
 */
package fleet.com.jetbrains.php.lang.parser.parsing;

import example.ParseExample;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Whole files through Program, and the statement parsers through an expanded block.
 */
class ProgramTest {
  private static String dump(String php) {
    return ParseExample.dump(ParseExample.parse("php", php));
  }

  /** The dump down to the given depth; leaves only when asked. */
  private static String tree(String php, int depth, boolean leaves) {
    // FILE sits at indent 0, so a depth of 4 keeps lines indented up to 8 spaces. In parsesFile
    // this keeps Use list but drops its children at 10. A line containing a space followed by a
    // quote, such as HTML '<p>', counts as a leaf.
    return dump(php).lines()
      .filter(l -> l.length() - l.stripLeading().length() <= 2 * depth && (leaves || !l.contains(" '")))
      .collect(Collectors.joining("\n"));
  }

  private static List<String> errors(String php) {
    // Lines are stripped before the check, so errors at any depth are found, listed in dump order.
    return dump(php).lines().map(String::strip).filter(l -> l.startsWith("ERROR")).toList();
  }

  @Test
  void parsesFile() {
    // Namespace A has no braces, so each later statement, including the closing tag, the HTML and
    // the <?= echo, nests in its Group statement.
    assertEquals("""
      FILE
        Group statement (non lazy)
          HTML
            HTML '<p>'
          <?php '<?php'
          Namespace
            namespace 'namespace'
            identifier 'A'
            ; ';'
            Group statement (non lazy)
              Use list
              Constants
              Function
              Class
              ?> '?>'
              HTML
              <?= '<?='
              Echo
              ?> '?>'""",
      tree("<p><?php\nnamespace A;\nuse B\\C, D;\nconst X = 1;\nfunction f() { return 1; }\nclass K {}\n?>x<?= $x ?>", 4, true));
  }

  @Test
  void expandsBlockWithEveryStatement() {
    String body = """
      if ($a) x(); elseif ($b) y(); else if ($c) z(); else w();
      while ($a) { break 2; }
      do continue; while (0);
      for ($i, $j; ; $i) return;
      foreach ($a as $k => &$v) {}
      foreach ($a as [$p, $q]) {}
      foreach ($a as list($p)) {}
      switch ($a) { case 1: f(); case 2; default: g(); }
      global $g, $h;
      static $s = 1, $t;
      static::m();
      echo 1, 2;
      unset($a, $b[0]);
      declare(strict_types=1);
      try { } catch (A | B $e) { } catch (C) { } finally { }
      throw $e;
      goto end;
      end:
      """;
    // else if with a space becomes an Else holding an If, while elseif gives Else if. The empty
    // middle part of for adds no node. static::m() is a plain Statement, not a Static statement.
    // catch (C) has no Variable. The label end: gives Goto label.
    assertEquals("""
      FILE
        Group statement (non lazy)
          Function
            Parameter list
            Group statement
              If
                Variable
                Statement
                  Function call
                Else if
                  Variable
                  Statement
                Else
                  If
              While
                Variable
                Group statement
                  Break
              Do while
                Continue
                Number
              For
                Variable
                Variable
                Variable
                Return
              Foreach
                Variable
                Variable
                Variable
                Group statement
              Foreach
                Variable
                List expression
                  Array value
                  Array value
                Group statement
              Foreach
                Variable
                List expression
                  Array value
                Group statement
              Switch
                Variable
                Case
                  Number
                  Group statement (non lazy)
                Case
                  Number
                  Group statement (non lazy)
                Case default
                  Group statement (non lazy)
              Global
                Variable
                Variable
              Static statement
                Variable
                Number
                Variable
              Statement
                Method reference
                  Class reference
                  Parameter list
              Echo
                Number
                Number
              Unset
                Variable
                Array access expression
                  Variable
                  Array index
              Declare
                Number
              Try
                Group statement
                Catch
                  Class reference
                  Class reference
                  Variable
                  Group statement
                Catch
                  Class reference
                  Group statement
                Finally
                  Group statement
              Throw
                Variable
              Goto
              Goto label""",
      tree("<?php function f() {\n" + body + "}", 6, false));
  }

  @Test
  void alternativeSyntax() {
    String php = "<?php if ($a): x(); elseif ($b): else: y(); endif; while (1): endwhile;"
      + " switch ($a): case 1: endswitch; declare(ticks=1): enddeclare ?>";
    // An empty error list shows that each end keyword was accepted. The dump then shows each colon
    // body as a Group statement (non lazy) ending before its end keyword, except for the switch,
    // whose Case sits directly under Switch.
    assertEquals(List.of(), errors(php));
    assertEquals("""
      FILE
        Group statement (non lazy)
          <?php '<?php'
          If
            if 'if'
            ( '('
            Variable
            ) ')'
            : ':'
            Group statement (non lazy)
            Else if
            Else
            endif 'endif'
            ; ';'
          While
            while 'while'
            ( '('
            Number
            ) ')'
            : ':'
            Group statement (non lazy)
            endwhile 'endwhile'
            ; ';'
          Switch
            switch 'switch'
            ( '('
            Variable
            ) ')'
            : ':'
            Case
            endswitch 'endswitch'
            ; ';'
          Declare
            declare 'declare'
            ( '('
            identifier 'ticks'
            = '='
            Number
            ) ')'
            : ':'
            Group statement (non lazy)
            enddeclare 'enddeclare'
          ?> '?>'""",
      tree(php, 3, true));
  }

  @Test
  void unbracedNamespaceRunsToTheNextOne() {
    // namespace\f() calls a function relative to the current namespace and opens no new one, so it
    // stays a Statement in A's group. namespace B; then starts a second Namespace, which holds
    // g().
    assertEquals("""
      FILE
        Group statement (non lazy)
          Namespace
            Group statement (non lazy)
              Statement
          Namespace
            Group statement (non lazy)
              Statement""",
      tree("<?php namespace A; namespace\\f(); namespace B; g();", 4, false));
  }

  @Test
  void unclosedBlocks() {
    // Each missing } is reported inside the block that lacks it, at the end of the text. Because
    // this is the full dump rather than tree(), leaves are shown and the expected text ends with a
    // newline.
    assertEquals("""
      FILE
        Group statement (non lazy)
          <?php '<?php'
          Function
            function 'function'
            identifier 'f'
            ( '('
            Parameter list
            ) ')'
            Group statement
              { '{'
              If
                if 'if'
                ( '('
                Variable
                  variable '$a'
                ) ')'
                Group statement
                  { '{'
                  Statement
                    Function call
                      identifier 'x'
                      ( '('
                      Parameter list
                      ) ')'
                    ; ';'
                  ERROR: Expected }
              ERROR: Expected }
      """,
      dump("<?php function f() { if ($a) { x();"));
  }

  @Test
  void parsingGoesOnAfterFailedStatements() {
    String php = "<?php if ($a x(); while () y(); try {} z(); switch ($a) { f(); case 1: } echo ;"
      + " foreach ($a as) {} goto; do {} while ($a) q();";
    // Each broken statement reports one error, and parsing resumes with the next, so the top level
    // still has one node per statement. For example, try {} reports the missing catch, after which
    // z(); is its own Statement. The final error is the missing ; after the do-while, and q();
    // follows as a Statement.
    assertEquals(List.of("ERROR: Expected )", "ERROR: Expected expression", "ERROR: Expected catch or finally",
      "ERROR: Expected case or default", "ERROR: Expected expression", "ERROR: Expected variable",
      "ERROR: Expected identifier", "ERROR: Expected ;"), errors(php));
    assertEquals("""
      FILE
        Group statement (non lazy)
          If
          While
          Try
          Statement
          Switch
          Echo
          Foreach
          Goto
          Do while
          Statement""", tree(php, 2, false));
  }
}
