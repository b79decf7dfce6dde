/*
 * Enumerates PHP language features, each paired with localized text that PhpBundle resolves by key
 * when the enum is initialized. Each constant stores its text once, and
 * getNotSupportedErrorMessage returns it without any further lookup. isSupported does not read its
 * project argument and reports every feature as supported. Touching any constant therefore
 * initializes PhpBundle and runs one bundle lookup per constant, in declaration order.
 */
package fleet.com.jetbrains.php.config;

import fleet.com.intellij.openapi.project.Project;
import fleet.com.jetbrains.php.PhpBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Php language features with their not-supported error messages.
 */
public enum PhpLanguageFeature {
  /**
   * Declaration order fixes each constant's ordinal and the order of values(), so this one has
   * ordinal 0. Inserting a constant anywhere but the end shifts the ordinal of every constant
   * after it.
   */
  VAR_BREAK_ARGUMENT(PhpBundle.message("PhpLanguageFeature.var.break.argument.not.supported")),
  VAR_BREAK_ZERO_ARGUMENT(PhpBundle.message("PhpLanguageFeature.var.break.zero.argument.not.supported")),
  VAR_CONTINUE_ARGUMENT(PhpBundle.message("PhpLanguageFeature.var.continue.not.supported")),
  VAR_CONTINUE_ZERO_ARGUMENT(PhpBundle.message("PhpLanguageFeature.var.continue.zero.not.supported")),
  CALL_TIME_PASS_BY_REFERENCE(PhpBundle.message("PhpLanguageFeature.call.time.pass.by.reference.not.supported")),
  /**
   * All constants are built together the first time the enum is used, so every message is resolved
   * even when code refers to a single feature.
   */
  TRAITS(PhpBundle.message("PhpLanguageFeature.traits.not.supported")),
  SHORT_ARRAY_SYNTAX(PhpBundle.message("PhpLanguageFeature.short.array.syntax.not.supported")),
  ARRAY_DEREFERENCING(PhpBundle.message("PhpLanguageFeature.array.dereferencing.not.supported")),
  CLASS_MEMBER_ACCESS_ON_INSTANTIATION(PhpBundle.message("PhpLanguageFeature.class.member.access.on.instantiation.not.supported")),
  THIS_IN_CLOSURE(PhpBundle.message("PhpLanguageFeature.this.in.closure.not.supported")),
  SELF_IN_CLOSURE(PhpBundle.message("PhpLanguageFeature.self.in.closure.not.supported")),
  PARENT_IN_CLOSURE(PhpBundle.message("PhpLanguageFeature.parent.in.closure.not.supported")),
  STATIC_IN_CLOSURE(PhpBundle.message("PhpLanguageFeature.static.in.closure.not.supported")),
  BINARY_LITERAL(PhpBundle.message("PhpLanguageFeature.binary.literal.not.supported")),
  LITERAL_IN_STATIC_CALL(PhpBundle.message("PhpLanguageFeature.literal.in.static.call.not.supported")),
  BUILT_IN_WEB_SERVER(PhpBundle.message("PhpLanguageFeature.built.in.web.server")),
  FINALLY(PhpBundle.message("PhpLanguageFeature.finally.not.supported")),
  GENERATORS(PhpBundle.message("PhpLanguageFeature.generators.not.supported")),
  FOREACH_LIST(PhpBundle.message("PhpLanguageFeature.foreach.list.not.supported")),
  EMPTY_ANY_EXPRESSION(PhpBundle.message("PhpLanguageFeature.empty.any.expression.not.supported")),
  IMMEDIATE_DEREFERENCING(PhpBundle.message("PhpLanguageFeature.immediate.dereferencing.not.supported")),
  CLASS_NAME_CONST(PhpBundle.message("PhpLanguageFeature.class.name.const.not.supported")),
  /**
   * From here on the keys carry no not.supported suffix. The suffix belongs only to the key
   * string, and the shown text always comes from whatever the bundle maps that key to.
   */
  CONSTANT_SCALAR_EXPRESSIONS(PhpBundle.message("PhpLanguageFeature.constant.scalar.expressions")),
  VARIADIC_FUNCTIONS(PhpBundle.message("PhpLanguageFeature.variadic.functions")),
  ARGUMENT_UNPACKING(PhpBundle.message("PhpLanguageFeature.argument.unpacking")),
  EXPONENTIATION(PhpBundle.message("PhpLanguageFeature.exponentiation")),
  USE_FUNCTION_AND_CONST(PhpBundle.message("PhpLanguageFeature.use.function.and.const")),
  RETURN_TYPES(PhpBundle.message("PhpLanguageFeature.return.types")),
  SCALAR_TYPE_HINTS(PhpBundle.message("PhpLanguageFeature.scalar.type.hints")),
  SPACESHIP_OPERATOR(PhpBundle.message("PhpLanguageFeature.spaceship.operator")),
  COALESCE_OPERATOR(PhpBundle.message("PhpLanguageFeature.coalesce.operator")),
  GROUPED_USE(PhpBundle.message("PhpLanguageFeature.grouped.use")),
  KEYWORD_NAMES(PhpBundle.message("PhpLanguageFeature.keyword.names")),
  UNIFORM_VARIABLE_SYNTAX(PhpBundle.message("PhpLanguageFeature.uniform.variable.syntax")),
  ANONYMOUS_CLASSES(PhpBundle.message("PhpLanguageFeature.anonymous.classes")),
  RETURN_VOID(PhpBundle.message("PhpLanguageFeature.return.void")),
  NULLABLES(PhpBundle.message("PhpLanguageFeature.nullables")),
  ITERABLE_TYPE_HINT(PhpBundle.message("PhpLanguageFeature.iterable.type.hint")),
  CATCH_MULTIPLE(PhpBundle.message("PhpLanguageFeature.catch.multiple")),
  CLASS_CONSTANT_VISIBILITY(PhpBundle.message("PhpLanguageFeature.class.constant.visibility")),
  LIST_KEYS(PhpBundle.message("PhpLanguageFeature.list.keys")),
  LIST_ASSIGN(PhpBundle.message("PhpLanguageFeature.list.assign")),
  NEGATIVE_NUMERIC_INDICES(PhpBundle.message("PhpLanguageFeature.negative.numeric.indices")),
  OBJECT_TYPE_HINT(PhpBundle.message("PhpLanguageFeature.object.type.hint")),
  ABSTRACT_FUNCTION_OVERRIDE(PhpBundle.message("PhpLanguageFeature.abstract.function.override")),
  TRAILING_COMMA_IN_GROUP_USES(PhpBundle.message("PhpLanguageFeature.trailing.comma.in.group.uses")),
  REFERENCES_IN_LIST(PhpBundle.message("PhpLanguageFeature.references.in.list")),
  LITERAL_IN_INSTANCEOF(PhpBundle.message("PhpLanguageFeature.literal.in.instanceof")),
  /**
   * The key string is the only link to the text, and it need not match the constant name; for
   * example, CALL here pairs with a key ending in calls. Renaming a constant leaves its message
   * unchanged, but changing a key requires a matching bundle entry.
   */
  TRAILING_COMMA_IN_FUNCTION_CALL(PhpBundle.message("PhpLanguageFeature.trailing.comma.in.function.calls")),
  FLEXIBLE_HEREDOCS(PhpBundle.message("PhpLanguageFeature.flexible.heredocs")),
  TYPED_PROPERTIES(PhpBundle.message("PhpLanguageFeature.typed.properties")),
  SPREAD_OPERATOR_IN_ARRAY(PhpBundle.message("PhpLanguageFeature.spread.operator.in.array")),
  COALESCE_ASSIGN(PhpBundle.message("PhpLanguageFeature.coalesce.assign")),
  ARROW_FUNCTION_SYNTAX(PhpBundle.message("PhpLanguageFeature.arrow.function")),
  NUMERIC_LITERALS_SEPARATORS(PhpBundle.message("PhpLanguageFeature.numeric.literals.separators")),
  UNION_TYPES(PhpBundle.message("PhpLanguageFeature.union.types")),
  NAMESPACED_NAME_AS_SINGLE_TOKEN(PhpBundle.message("PhpLanguageFeature.namespaced.name.as.single.token")),
  NULLSAFE_DEREFERENCING(PhpBundle.message("PhpLanguageFeature.nullsafe.dereferencing")),
  ABSTRACT_PRIVATE_TRAIT_METHODS(PhpBundle.message("PhpLanguageFeature.abstract.private.trait.methods")),
  MIXED_TYPE_HINT(PhpBundle.message("PhpLanguageFeature.mixed.type.hint")),
  STATIC_RETURN_TYPE_HINT(PhpBundle.message("PhpLanguageFeature.static.type.hint")),
  TRAILING_COMMA_IN_PARAMETER_LIST(PhpBundle.message("PhpLanguageFeature.trailing.comma.in.parameter.list")),
  NAMED_ARGUMENTS(PhpBundle.message("PhpLanguageFeature.named.arguments")),
  TRAILING_COMMA_IN_CLOSURE_USE_LIST(PhpBundle.message("PhpLanguageFeature.trailing.comma.in.closure.use.list")),
  MATCH_EXPRESSION(PhpBundle.message("PhpLanguageFeature.match.expression")),
  THROW_EXPRESSION(PhpBundle.message("PhpLanguageFeature.throw.expression")),
  NON_CAPTURING_CATCHES(PhpBundle.message("PhpLanguageFeature.non.capturing.catches")),
  CLASS_NAME_LITERAL_ON_OBJECT(PhpBundle.message("PhpLanguageFeature.class.name.literal.on.object")),
  ATTRIBUTES(PhpBundle.message("PhpLanguageFeature.attributes")),
  PROPERTY_PROMOTION(PhpBundle.message("PhpLanguageFeature.property.promotion")),
  ENUM_CLASSES(PhpBundle.message("PhpLanguageFeature.enum.classes")),
  RETURN_NEVER(PhpBundle.message("PhpLanguageFeature.return.never")),
  FINAL_CLASS_CONSTANTS(PhpBundle.message("PhpLanguageFeature.final.class.constants")),
  INTERSECTION_TYPES(PhpBundle.message("PhpLanguageFeature.intersection.types")),
  READONLY_PROPERTIES(PhpBundle.message("PhpLanguageFeature.readonly.properties")),
  NEW_IN_INIT(PhpBundle.message("PhpLanguageFeature.new.in.init")),
  EXPLICIT_OCTAL_LITERAL(PhpBundle.message("PhpLanguageFeature.explicit.octal.literal")),
  FIRST_CLASS_CALLABLE(PhpBundle.message("PhpLanguageFeature.first.class.callable.syntax")),
  READONLY_CLASSES(PhpBundle.message("PhpLanguageFeature.readonly.classes")),
  STANDALONE_NULL_FALSE(PhpBundle.message("PhpLanguageFeature.standalone.null.false")),
  TRUE_TYPE(PhpBundle.message("PhpLanguageFeature.true.type")),
  INTERSECTION_AND_UNION_IN_SAME_TYPE(PhpBundle.message("PhpLanguageFeature.intersection.and.union.in.same.type")),
  CONSTANTS_IN_TRAITS(PhpBundle.message("PhpLanguageFeature.constants.in.traits")),
  TYPED_CLASS_CONSTANTS(PhpBundle.message("PhpLanguageFeature.typed.class.constants")),
  ANONYMOUS_READONLY_CLASSES(PhpBundle.message("PhpLanguageFeature.anonymous.readonly.classes")),
  DYNAMIC_CLASS_CONSTANT(PhpBundle.message("PhpLanguageFeature.dynamic.class.constant")),
  ARBITRARY_STATIC_VARIABLE_INITIALIZERS(PhpBundle.message("PhpLanguageFeature.arbitrary.static.variable.initializers")),
  /**
   * This is the last constant: ordinal 87, so values() has length 88. The semicolon that follows
   * ends the constant list and must come before the field and the constructor.
   */
  ATTRIBUTE_OVERRIDE(PhpBundle.message("PhpLanguageFeature.attribute.override"))
  ;

  /**
   * Computed once, when the constant is built. A default locale changed after enum initialization
   * does not affect this value, and neither does a change to the bundle.
   */
  @NotNull @Nls private final String myNotSupportedErrorMessage;

  /**
   * Enum constructors are implicitly private and run exactly once per constant, during class
   * initialization, in the order the constants are declared.
   */
  PhpLanguageFeature(@NotNull @Nls String notSupportedErrorMessage) {
    myNotSupportedErrorMessage = notSupportedErrorMessage;
  }

  /**
   * Returns the stored string. It performs no bundle lookup and no formatting, so the text is the
   * same on every call.
   */
  public @NotNull @Nls String getNotSupportedErrorMessage() {
    return myNotSupportedErrorMessage;
  }

  /**
   * Returns true for every constant regardless of the argument, which may be null. It does not
   * depend on the stored message in any way.
   */
  public boolean isSupported(@Nullable Project project) {
    // All features are supported
    return true;
  }
}
