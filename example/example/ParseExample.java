/*
 * Command-line driver that reads a file, parses it in one of four modes and prints the resulting
 * tree. parse picks a lexer and a root for the mode, wraps them in a PsiBuilderImpl through
 * builder, and returns the finished root node. dump then walks that root depth first into one
 * string. The PHP definition, the fragment root type and the project object are static state that
 * every mode shares.
 */
package example;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.impl.PsiBuilderImpl;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocLexer;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocParser;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocStubElementTypes;
import fleet.com.jetbrains.php.lang.lexer.PhpLexer;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.parser.PhpExpressionCodeFragmentParser;
import fleet.com.jetbrains.php.lang.parser.PhpParserDefinition;
import fleet.com.jetbrains.php.lang.parser.PhpTypeCodeFragmentParser;
import fleet.com.jetbrains.php.lang.psi.PhpElementType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Plays the host's part: reads a file, builds its tree with the stand-in builder of stubs/ and prints
 * it, one node a line. Usage: ParseExample php|doc|expr|type FILE
 */
public final class ParseExample {
  /**
   * Supplies the file node type and the PHP lexer, and is passed to every PsiBuilderImpl this
   * class creates, whatever the mode.
   */
  private static final PhpParserDefinition DEFINITION = new PhpParserDefinition();
  /**
   * Root node type handed to the expression and type fragment parsers, which have no file node of
   * their own.
   */
  private static final IElementType FRAGMENT = new PhpElementType("FRAGMENT");
  private static final Project PROJECT = new Project() { };

  public static void main(String[] args) throws IOException {
    // Anything but exactly a mode and a path prints usage and exits with status 2 before any file
    // is read.
    if (args.length != 2) {
      System.err.println("usage: php|doc|expr|type FILE");
      System.exit(2);
    }
    System.out.print(dump(parse(args[0], Files.readString(Path.of(args[1])))));
  }

  public static ASTNode parse(String mode, CharSequence text) {
    switch (mode) {
      case "php" -> {
        // The file node type parses the builder in place and returns nothing, so the tree is taken
        // from the builder afterwards.
        PsiBuilder builder = builder(DEFINITION.createLexer(PROJECT), text);
        DEFINITION.getFileNodeType().parse(builder);
        return builder.getTreeBuilt();
      }
      case "doc" -> {
        return new PhpDocParser(PROJECT).parse(PhpDocStubElementTypes.DOC_COMMENT, builder(new PhpDocLexer(), text));
      }
      case "expr" -> {
        // PhpLexer(true) starts inside PHP code rather than inline HTML, so a fragment such as $a
        // + 1 needs no opening tag.
        return new PhpExpressionCodeFragmentParser(PROJECT).parse(FRAGMENT, builder(new PhpLexer(true), text));
      }
      case "type" -> {
        return new PhpTypeCodeFragmentParser(PROJECT).parse(FRAGMENT, builder(new PhpLexer(true), text));
      }
      // An unknown mode fails here, after main has already read the file.
      default -> throw new IllegalArgumentException("unknown mode: " + mode);
    }
  }

  private static PsiBuilder builder(Lexer lexer, CharSequence text) {
    return new PsiBuilderImpl(DEFINITION, lexer, text);
  }

  /**
   * The tree, one node a line, two spaces of indent a level; whitespace is left out, lazy blocks are
   * expanded.
   */
  public static String dump(ASTNode root) {
    StringBuilder out = new StringBuilder();
    dump(root, "", out);
    return out.toString();
  }

  private static void dump(ASTNode node, String indent, StringBuilder out) {
    IElementType type = node.getElementType();
    // Whitespace returns before anything is appended, so neither it nor anything under it is
    // printed; DOC_WHITESPACE is reachable here because PhpTokenTypes extends PhpDocTokenTypes.
    if (type == PhpTokenTypes.WHITE_SPACE || type == PhpTokenTypes.DOC_WHITESPACE) return;
    ASTNode[] children = node.getChildren();
    out.append(indent);
    // An error node prints its message in place of its type, and a non-empty leaf prints its type
    // and quoted text with line breaks written as a backslash and n. For example, a leaf with text
    // foo two levels down gets four spaces, its type, then 'foo'.
    if (node.getErrorMessage() != null) {
      out.append("ERROR: ").append(node.getErrorMessage());
    }
    else if (children.length == 0 && node.getTextLength() > 0) {
      out.append(type).append(" '").append(node.getText().replace("\n", "\\n")).append('\'');
    }
    else {
      out.append(type);
    }
    out.append('\n');
    for (ASTNode child : children) {
      dump(child, indent + "  ", out);
    }
  }
}
