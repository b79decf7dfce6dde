/*
 * Parses class-like declarations, new expressions and lone types through ParseExample and checks
 * them in a one-line bracketed form built from the dump by flat(). Most checks use assertHas,
 * which only requires each expected piece to appear somewhere in that line, so nodes between the
 * pieces go unchecked. typeFragments instead compares the whole form for the parse kind type.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.classes;

import example.ParseExample;
import fleet.com.intellij.lang.ASTNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClassesTest {
  /**
   * The dump on one line: a node's children in brackets after its name, a leaf as its text.
   */
  private static String flat(ASTNode node) {
    String[] l = ParseExample.dump(node).split("\n");
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < l.length; i++) {
      // A line opens a bracket when the next line is deeper. Otherwise it is printed and followed
      // by one ] per level that the next line climbs back, and the last line measures against
      // depth 0. For lines FILE, A (depth 1) and x 'x' (depth 2), the result is FILE[A[x]].
      int d = depth(l[i]), next = i + 1 < l.length ? depth(l[i + 1]) : 0;
      String s = l[i].strip();
      // The regex keeps the text between the first space-quote and the final quote, so variable
      // '$a' prints as $a. A line with no quotes, such as an empty Parameter list or an ERROR
      // line, stays whole.
      b.append(next > d ? s + "[" : s.replaceAll("^.*? '(.*)'$", "$1") + "]".repeat(d - next) + " ");
    }
    return b.toString().trim();
  }

  private static int depth(String line) {
    return (line.length() - line.stripLeading().length()) / 2;
  }

  private static void assertHas(String tree, String... parts) {
    for (String part : parts) {
      assertTrue(tree.contains(part), part + "\nnot in\n" + tree);
    }
  }

  @Test
  void everyKindAndMember() {
    // list, a keyword elsewhere, is accepted here as a constant name and as a method name.
    String tree = flat(ParseExample.parse("php", """
      <?php
      #[A]
      abstract class C extends B implements I, \\N\\J {
        final public const int X = 1, Y = 2;
        const list = 3;
        public static ?int $a = 1, $b;
        #[Pure] public function __construct(private readonly int $p) { return 1; }
        abstract protected function &list(): static;
      }
      interface I extends K, L {}
      trait T { use U, V { U::f insteadof V; g as protected h; } }
      enum E: string implements I { case A = 'a'; }
      $o = new class(1) extends B implements I {};
      """));
    // Members without modifiers still get an empty Modifier list, and interfaces, traits and enums
    // still get empty Extends list and Implements list nodes. The promoted constructor parameter
    // is wrapped in Promoted field. The anonymous class's constructor arguments appear as its
    // Parameter list.
    assertHas(tree,
      "Class[Attributes list[#[ Attribute[Class reference[A]] ]] Modifier list[abstract] class C Extends list[extends Class " +
      "reference[B]] Implements list[implements Class reference[I] , Class reference[Namespace reference[\\ N \\] J]] { ",
      "Class constants[Modifier list[final public] const Field type[Class reference[int]] Class const[X = Number[1]] , " +
      "Class const[Y = Number[2]] ;] Class constants[Modifier list const Class const[list = Number[3]] ;]",
      "Class fields[Modifier list[public static] Field type[? Class reference[int]] Class field[$a = Number[1]] , " +
      "Class field[$b] ;]",
      "Class method[Attributes list[#[ Attribute[Class reference[Pure]] ]] Modifier list[public] function __construct ( " +
      "Parameter list[Promoted field Parameter[private readonly Parameter type[Class reference[int]] $p]] ) " +
      "Group statement[{ Return[return Number[1] ;] }]]",
      "Class method[Modifier list[abstract protected] function & list ( Parameter list ) : Return type[Class " +
      "reference[static]] ;] }]",
      "Class[Modifier list interface I Extends list[extends Class reference[K] , Class reference[L]] Implements list { }]",
      "Class[Modifier list trait T Extends list Implements list { Use list[use Use[Class reference[U]] , " +
      "Use[Class reference[V]] { Trait use rule[Method reference[Class reference[U] :: f] insteadof Class reference[V] ;] " +
      "Trait use rule[Method reference[g] as protected h ;] }] }]",
      "Class[Modifier list enum E : Class reference[string] Extends list Implements list[implements Class reference[I]] " +
      "{ ENUM CASE[case A = String[' a '] ;] }]",
      "New expression[new Class[Modifier list class ( Parameter list[Number[1]] ) Extends list[extends Class " +
      "reference[B]] Implements list[implements Class reference[I]] { }]]");
  }

  @Test
  void errorsAndNewTargets() {
    // Parsing carries on past each error. The missing class name is reported, then extends without
    // a name. $x without ; is reported before const. The bodiless function h() reports Expected {
    // or ;, and the } still closes the class.
    String tree = flat(ParseExample.parse("php", """
      <?php
      final readonly class extends {
        public $x
        const ;
        static const Q = 1;
        function h()
      }
      new $this->cls['k'];
      new $c(2);
      new (f());
      new static;
      new \\A\\B;
      """));
    // A variable target of new takes its whole property and index chain as the class expression.
    // In new $c(2), the parentheses become arguments. static and a qualified name become a Class
    // reference.
    assertHas(tree,
      "Class[Modifier list[final readonly] class ERROR: Expected identifier Extends list[extends ERROR: Expected class " +
      "reference] Implements list { Class fields[Modifier list[public] Class field[$x] ERROR: Expected ;] ",
      "Class constants[Modifier list const Class const[ERROR: Expected identifier ERROR: Expected =] ;] ",
      // `static` is not a constant modifier: reported, then the constant parses
      "Modifier list[static] ERROR: Expected property or function Class constants[Modifier list const Class const[Q",
      "Class method[Modifier list function h ( Parameter list ) ERROR: Expected { or ;] }]",
      "New expression[new Array access expression[Field reference[Variable[$this] -> cls] [ Array index[String[' k ']] ]]]",
      "New expression[new Variable[$c] ( Parameter list[Number[2]] )]",
      "New expression[new Parenthesized expression[( Function call[f ( Parameter list )] )]]",
      "New expression[new Class reference[static]]",
      "New expression[new Class reference[Namespace reference[\\ A \\] B]]");
    // A trait or enum cut off at the end of the text reports the missing parts where they were
    // expected, inside the Class node.
    assertHas(flat(ParseExample.parse("php", "<?php trait T")), "Class[Modifier list trait T Extends list Implements list ERROR: Expected {]");
    assertHas(flat(ParseExample.parse("php", "<?php enum E { case")), "{ ENUM CASE[case ERROR: Expected identifier ERROR: Expected ;] ERROR: Expected }]");
  }

  @Test
  void typeFragments() {
    // Each type fragment dumps as a Return type inside another Return type under FRAGMENT. (A&B)
    // becomes a Class references group, and array[] keeps its brackets as leaves.
    assertEquals("FRAGMENT[Return type[Return type[? Class reference[int]]]]", flat(ParseExample.parse("type", "?int")));
    assertEquals("FRAGMENT[Return type[Return type[Class reference[A] | Class reference[B]]]]", flat(ParseExample.parse("type", "A|B")));
    assertEquals("FRAGMENT[Return type[Return type[Class references group[( Class reference[A] & Class reference[B] )] | " +
                 "Class reference[null]]]]", flat(ParseExample.parse("type", "(A&B)|null")));
    assertEquals("FRAGMENT[Return type[Return type[Class reference[array] [ ]]]]", flat(ParseExample.parse("type", "array[]")));
    assertHas(flat(ParseExample.parse("type", "int string")), "ERROR: Expected class reference string");
  }
}
