/*
 * Node types of the PHP tree, in one interface that also inherits every PHP and PhpDoc token type
 * and PhpStubElementTypes. Code implementing it can therefore name tokens and nodes without
 * qualifiers. Every node type declared here is a plain PhpElementType except GROUP_STATEMENT, the
 * only lazy one, which carries its own parse method. Several node types share a word with a
 * keyword token, such as If and if, but they are separate objects and identity comparison keeps
 * them apart.
 */
package fleet.com.jetbrains.php.lang.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.ILazyParseableElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.jetbrains.php.lang.PhpLanguage;
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocStubElementTypes;
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes;
import fleet.com.jetbrains.php.lang.psi.PhpElementType;

/**
 * The node types the PHP parser builds, with the token types it reads.
 */
public interface PhpElementTypes extends PhpTokenTypes, PhpStubElementTypes {
  /**
   * Groups the line and C-style comment tokens with PhpDocStubElementTypes.DOC_COMMENT, the same
   * root type that ParseExample's doc mode builds.
   */
  TokenSet tsCOMMENTS = TokenSet.create(LINE_COMMENT, C_STYLE_COMMENT, PhpDocStubElementTypes.DOC_COMMENT);

  /**
   * A block that StatementList.parseFast collapsed; its statements are parsed when the tree is read.
   */
  IElementType GROUP_STATEMENT = new ILazyParseableElementType("Group statement", PhpLanguage.INSTANCE) {
    // Called with a builder over the collapsed block. Passing this to parseBlockDeep names the
    // node type to build, so the expanded subtree comes back under GROUP_STATEMENT.
    @Override
    public void parse(PsiBuilder builder) {
      PhpPsiParser.parseBlockDeep(null, this, builder);
    }
  };

  IElementType EMPTY_INPUT = new PhpElementType("Empty input");
  IElementType STATEMENT = new PhpElementType("Statement");
  /**
   * Unlike GROUP_STATEMENT this is a plain PhpElementType, so nothing in its type defers the
   * parsing of its contents.
   */
  IElementType NON_LAZY_GROUP_STATEMENT = new PhpElementType("Group statement (non lazy)");
  IElementType ECHO = new PhpElementType("Echo");
  IElementType GOTO_LABEL = new PhpElementType("Goto label");
  IElementType CONSTANTS = new PhpElementType("Constants");
  IElementType NS_REFERENCE = new PhpElementType("Namespace reference");
  IElementType USE_LIST = new PhpElementType("Use list");
  IElementType USE_BRACES = new PhpElementType("Use braces");
  /**
   * Debug name If, next to kwIF named if; because compare goes by object, an If node and the if
   * token can never match each other, and the same holds for Echo and echo, Global and global, and
   * the other pairs.
   */
  IElementType IF = new PhpElementType("If");
  IElementType ELSE_IF = new PhpElementType("Else if");
  IElementType ELSE = new PhpElementType("Else");
  IElementType WHILE = new PhpElementType("While");
  IElementType DO_WHILE = new PhpElementType("Do while");
  IElementType FOR = new PhpElementType("For");
  IElementType FOREACH = new PhpElementType("Foreach");
  IElementType SWITCH = new PhpElementType("Switch");
  IElementType CASE = new PhpElementType("Case");
  IElementType CASE_DEFAULT = new PhpElementType("Case default");
  IElementType BREAK = new PhpElementType("Break");
  IElementType CONTINUE = new PhpElementType("Continue");
  IElementType RETURN = new PhpElementType("Return");
  IElementType GLOBAL = new PhpElementType("Global");
  IElementType STATIC_STATEMENT = new PhpElementType("Static statement");
  IElementType UNSET = new PhpElementType("Unset");
  IElementType DECLARE = new PhpElementType("Declare");
  IElementType TRY = new PhpElementType("Try");
  IElementType CATCH = new PhpElementType("Catch");
  IElementType FINALLY = new PhpElementType("Finally");
  IElementType THROW = new PhpElementType("Throw");
  IElementType GOTO = new PhpElementType("Goto");
  /**
   * The generic expression node; the more specific expression types below each carry their own
   * debug name.
   */
  IElementType EXPRESSION = new PhpElementType("Expression");
  IElementType PARENTHESIZED_EXPRESSION = new PhpElementType("Parenthesized expression");
  IElementType ASSIGNMENT_EXPRESSION = new PhpElementType("Assignment expression");
  IElementType SELF_ASSIGNMENT_EXPRESSION = new PhpElementType("Self assignment expression");
  IElementType LIST_EXPRESSION = new PhpElementType("List expression");
  IElementType TERNARY_EXPRESSION = new PhpElementType("Ternary expression");
  IElementType COALESCE_EXPRESSION = new PhpElementType("Coalesce expression");
  IElementType LOGICAL_EXPRESSION = new PhpElementType("Logical expression");
  IElementType BIT_EXPRESSION = new PhpElementType("Bit expression");
  IElementType EQUALITY_EXPRESSION = new PhpElementType("Equality expression");
  IElementType RELATIONAL_EXPRESSION = new PhpElementType("Relational expression");
  IElementType CONCATENATION_EXPRESSION = new PhpElementType("Concatenation expression");
  IElementType SHIFT_EXPRESSION = new PhpElementType("Shift expression");
  IElementType ADDITIVE_EXPRESSION = new PhpElementType("Additive expression");
  IElementType MULTIPLICATIVE_EXPRESSION = new PhpElementType("Multiplicative expression");
  IElementType INSTANCEOF_EXPRESSION = new PhpElementType("Instanceof expression");
  IElementType UNARY_EXPRESSION = new PhpElementType("Unary expression");
  IElementType CAST_EXPRESSION = new PhpElementType("Cast expression");
  IElementType POW_EXPRESSION = new PhpElementType("Pow expression");
  IElementType CLONE_EXPRESSION = new PhpElementType("Clone expression");
  IElementType NEW_EXPRESSION = new PhpElementType("New expression");
  IElementType PRINT_EXPRESSION = new PhpElementType("Print expression");
  /**
   * The debug names from here through YIELD_FROM_EXPRESSION leave out the word expression: Isset,
   * Empty, Exit, Eval, Yield and Yield from.
   */
  IElementType ISSET_EXPRESSION = new PhpElementType("Isset");
  IElementType EMPTY_EXPRESSION = new PhpElementType("Empty");
  IElementType EXIT_EXPRESSION = new PhpElementType("Exit");
  IElementType EVAL_EXPRESSION = new PhpElementType("Eval");
  IElementType YIELD_EXPRESSION = new PhpElementType("Yield");
  IElementType YIELD_FROM_EXPRESSION = new PhpElementType("Yield from");
  /**
   * A separate node type from THROW, with a different debug name, so a throw used as an expression
   * and a throw statement stay apart.
   */
  IElementType THROW_EXPRESSION = new PhpElementType("Throw expression");
  IElementType MATCH_EXPRESSION = new PhpElementType("Match expression");
  IElementType MATCH_ARM = new PhpElementType("Match arm");
  IElementType CONSTANT_REF = new PhpElementType("Constant reference");
  IElementType CLASS_CONSTANT_REFERENCE = new PhpElementType("Class constant reference");
  IElementType FUNCTION_CALL = new PhpElementType("Function call");
  IElementType METHOD_REFERENCE = new PhpElementType("Method reference");
  IElementType CALLABLE_FUNCTION = new PhpElementType("Callable function");
  IElementType CALLABLE_METHOD = new PhpElementType("Callable method");
  IElementType FIELD_REFERENCE = new PhpElementType("Field reference");
  IElementType ARRAY_ACCESS_EXPRESSION = new PhpElementType("Array access expression");
  IElementType ARRAY_INDEX = new PhpElementType("Array index");
  IElementType ARRAY_CREATION_EXPRESSION = new PhpElementType("Array creation expression");
  IElementType ARRAY_KEY = new PhpElementType("Array key");
  IElementType ARRAY_VALUE = new PhpElementType("Array value");
  IElementType HASH_ARRAY_ELEMENT = new PhpElementType("Hash array element");
  /**
   * Debug name Number, capitalised, while INTEGER_LITERAL and FLOAT_LITERAL, the tokens grouped in
   * tsNUMBERS, are named integer and float.
   */
  IElementType NUMBER = new PhpElementType("Number");
  /**
   * Debug name String, capitalised, while both string-contents token types are named string in
   * lowercase.
   */
  IElementType STRING = new PhpElementType("String");
  IElementType HEREDOC = new PhpElementType("Heredoc");
  IElementType SHELL_COMMAND = new PhpElementType("Shell command");
  IElementType COMMON_SCALAR = new PhpElementType("Common scalar");
  IElementType STATIC_SCALAR = new PhpElementType("Static scalar");
  IElementType CLASS_REFERENCE = new PhpElementType("Class reference");
  IElementType CLASS_REFERENCES_GROUP = new PhpElementType("Class references group");
  IElementType PARAMETER_LIST = new PhpElementType("Parameter list");
  IElementType PARAMETER_TYPE = new PhpElementType("Parameter type");
  IElementType RETURN_TYPE = new PhpElementType("Return type");
  IElementType FIELD_TYPE = new PhpElementType("Field type");
  IElementType PARAMETER_DEFAULT_VALUE = new PhpElementType("Parameter default value");
  IElementType EXTENDS_LIST = new PhpElementType("Extends list");
  IElementType IMPLEMENTS_LIST = new PhpElementType("Implements list");
  IElementType CLASS_CONSTANTS = new PhpElementType("Class constants");
  IElementType CLASS_FIELDS = new PhpElementType("Class fields");
  IElementType MODIFIER_LIST = new PhpElementType("Modifier list");
  /**
   * Its tokens include ATTRIBUTE_START; PhpPsiBuilder.attributesSupported is the feature check for
   * attributes.
   */
  IElementType ATTRIBUTES_LIST = new PhpElementType("Attributes list");
}
