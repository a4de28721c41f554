// Stand-in for the expression library's token (com.albelio.expr.internal), written from the library's own nodes
// BinaryExpression and VariableExpression and the caller com.oplus.vfxsdk.common.ExpressionEvaluator.
package com.albelio.expr.internal

/** One piece of an expression's text: a number, a name, an operator or a bracket. */
class Token(val type: Type, val text: String) {
    enum class Type { NUMBER, NAME, OPERATOR, LEFT_BRACKET, RIGHT_BRACKET }

    override fun toString(): String = text
}
