/*
 * Holds an operator token and a right-hand expression, and routes visitors to
 * visitBinaryExpression.
 */
package com.albelio.expr.internal

class BinaryExpression(operator: Token, right: Expression) : Expression() {
    val operator = operator
    val right = right

    override fun <R> accept(visitor: ExpressionVisitor<R>): R {
        return visitor.visitBinaryExpression(this)
    }
}
