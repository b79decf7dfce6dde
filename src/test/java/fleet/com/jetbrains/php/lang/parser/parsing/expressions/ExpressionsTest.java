/*
 * Parses single PHP expressions with the parse kind expr and checks their shape in the compact
 * form produced by tree(). The cases pin down operator precedence and associativity, assignment
 * and list destructuring, member, static and call chains, interpolated strings, keyword
 * expressions, and the error nodes left for missing operands.
 */
package fleet.com.jetbrains.php.lang.parser.parsing.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ParseExample;
import fleet.com.intellij.lang.ASTNode;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import org.junit.jupiter.api.Test;

/**
 * Trees as Type(children), " expression"/" reference" cut from the type; a node holding one leaf shows
 * the leaf's text, an error shows as !message, whitespace is left out.
 */
class ExpressionsTest {
  private static String tree(ASTNode node) {
    ASTNode[] children = node.getChildren();
    // An error node prints as its message, even when it has children.
    if (node.getErrorMessage() != null) return "!" + node.getErrorMessage();
    // A childless node prints its text, or its type name when it is empty, so an empty Parameter
    // list prints as Parameter list.
    if (children.length == 0) return node.getTextLength() > 0 ? node.getText() : node.getElementType().toString();
    // A node whose only child is a plain leaf collapses to that leaf, so Variable over $a prints
    // as $a. A lone error child is not collapsed, so its parent's name stays around the !message.
    if (children.length == 1 && children[0].getChildren().length == 0 && children[0].getErrorMessage() == null) {
      return tree(children[0]);
    }
    StringBuilder out = new StringBuilder(node.getElementType().toString().replaceAll(" (expression|reference)$", "") + "(");
    for (ASTNode child : children) {
      if (child.getElementType() != PhpTokenTypes.WHITE_SPACE) out.append(tree(child)).append(' ');
    }
    return out.toString().trim() + ")";
  }

  private static String expr(String text) {
    // The wrapper is removed only when the whole output has this shape. In "$a; $b", the trailing
    // errors keep FRAGMENT(...) in place.
    return tree(ParseExample.parse("expr", text)).replaceFirst("^FRAGMENT\\(Expression\\((.*)\\)\\)$", "$1");
  }

  @Test
  void parsesFragment() {
    assertEquals("FRAGMENT\n  Expression\n    Additive expression\n      Variable\n        variable '$a'\n      + '+'\n"
                 + "      Number\n        integer '1'\n", ParseExample.dump(ParseExample.parse("expr", "$a + 1")));
    // After the first expression, each leftover token is preceded by its own error: one before ;
    // and one before $b.
    assertEquals("FRAGMENT(Expression($a) !Expected expression ; !Expected expression $b)", expr("$a; $b"));
  }

  @Test
  void precedenceAndAssociativity() {
    assertEquals("Logical($a or Logical(Logical($b and $c) xor $d))", expr("$a or $b and $c xor $d"));
    // - associates to the left and ** to the right, and unary minus stays on its operand in 2 **
    // -1.
    assertEquals("Additive(Additive(1 - 2) - Multiplicative(3 * Pow(4 ** Pow(2 ** Unary(- 1)))))", expr("1 - 2 - 3 * 4 ** 2 ** -1"));
    assertEquals("Concatenation(Unary(! Instanceof($a instanceof B)) . Cast((int) Unary(@ Unary($c ++))))",
                 expr("!$a instanceof B . (int) @$c++"));
    // From loosest to tightest, the levels shown are ?:, ??, ||, &&, |, ^, &, ==, <, ., << and +.
    // ?? nests to the right, and . binds looser than << but tighter than <.
    assertEquals("Ternary($a ? : Coalesce($b ?? Coalesce($c ?? Logical($d || Logical($e && Bit($f | Bit(Bit($g & "
                 + "Equality($h == Relational(Concatenation($i . Shift($j << Additive($k + $l))) < $m))) ^ $n)))))))",
                 expr("$a ?: $b ?? $c ?? $d || $e && $f | $g & $h == $i . $j << $k + $l < $m ^ $n"));
    // A short ternary followed by ? : becomes the condition of the full one, so ternaries chain to
    // the left.
    assertEquals("Ternary(Ternary($a ? : $b) ? $c : $d)", expr("$a ?: $b ? $c : $d"));
  }

  @Test
  void assignments() {
    assertEquals("Logical($a && Assignment($b = 1))", expr("$a && $b = 1"));
    assertEquals("Assignment($a = & Coalesce($b ?? $c))", expr("$a = &$b ?? $c"));
    assertEquals("Logical(Self assignment($a ??= $b) or $c)", expr("$a ??= $b or $c"));
    // Array literals and list() on the left of = become List nodes, nested ones too. A skipped
    // slot leaves only its comma, and the chained = nests to the right. An array that is not
    // assigned to stays an Array creation.
    assertEquals("Assignment(List([ Array value($x) , Array value(List([ , Array value($y) ])) , Hash array element(Array key("
                 + "String(' k ')) => Array value(& $z)) ]) = Assignment(List(list ( Array value($w) )) = $v))",
                 expr("[$x, [, $y], 'k' => &$z] = list($w) = $v"));
    assertEquals("Array creation([ Array value($x) , Array value($y) ])", expr("[$x, $y]"));
  }

  @Test
  void variablesNamesAndCalls() {
    assertEquals("Class constant(Array access(Method(Field($a -> b) ?-> c ( Parameter list )) [ Array index(0) ]) :: D)",
                 expr("$a->b?->c()[0]::D"));
    assertEquals("Function call(Array access(Variable($ $a) { Array index(String(' b ')) }) ( Parameter list($c , ... $d) ))",
                 expr("$$a{'b'}($c, ...$d)"));
    // A::$x[0] indexes the static property, while A::$f() calls the method named by $f.
    assertEquals("Array access(Field(A :: $x) [ Array index(0) ])", expr("A::$x[0]"));
    assertEquals("Method(A :: $f ( Parameter list ))", expr("A::$f()"));
    assertEquals("Callable method(static :: m ( ... ))", expr("static::m(...)"));
    assertEquals("Field(Function call(Namespace(\\ A \\) f ( Parameter list(x : 1) )) :: $y)", expr("\\A\\f(x: 1)::$y"));
    assertEquals("Field(Class constant(A :: B) -> c)", expr("A::B->c"));
    assertEquals("Array access(FOO [ Array index(1) ])", expr("FOO[1]"));
  }

  @Test
  void strings() {
    // Inside double quotes, $b[0] and $c->d parse as expressions, and {...} allows a full call
    // chain. In ${g}, g stays a plain leaf.
    assertEquals("String(\" a  Array access($b [ 0 ])   Field($c -> d)   { Method($e -> f ( Parameter list )) }   ${ g } \")",
                 expr("\"a $b[0] $c->d {$e->f()} ${g}\""));
    assertEquals("Shell command(` ls  $d `)", expr("`ls $d`"));
  }

  @Test
  void keywordForms() {
    assertEquals("Isset(isset ( $a , $b , ))", expr("isset($a, $b,)"));
    assertEquals("Exit(die ( 1 ))", expr("die(1)"));
    assertEquals("Include(include Concatenation(String(' a ') . String(' b ')))", expr("include 'a' . 'b'"));
    assertEquals("Yield(yield $k => $v)", expr("yield $k => $v"));
    assertEquals("Coalesce($a ?? Throw(throw Yield from(yield from $b)))", expr("$a ?? throw yield from $b"));
    assertEquals("Clone(clone New(new A))", expr("clone new A"));
    assertEquals("Match(match ( $a ) { Match arm(1 , 2 , => 3) , Match arm(default => 4) })",
                 expr("match ($a) { 1, 2, => 3, default => 4 }"));
    assertEquals("Function(fn & ( Parameter list($x) ) => Print(print Concatenation($x . 1)))", expr("fn&($x) => print $x . 1"));
  }

  @Test
  void reportsMissingParts() {
    // Each missing operand leaves an error node in the slot where the operand belongs, inside the
    // expression's own node.
    assertEquals("Additive(1 + !Expected expression)", expr("1 +"));
    assertEquals("Assignment($a = !Expected expression)", expr("$a = "));
    assertEquals("Unary(- !Expected expression)", expr("-"));
    assertEquals("Instanceof($a instanceof !Expected class reference)", expr("$a instanceof"));
    assertEquals("Field($a -> !Expected property or function)", expr("$a->"));
    assertEquals("Isset(isset ( !Expected expression ))", expr("isset()"));
    assertTrue(tree(ParseExample.parse("php", "<?php if (!$x = ) {}")).contains("Unary(! Assignment($x = !Expected expression))"));
  }
}
