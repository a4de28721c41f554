/*
 * Wraps a name token and routes visitors to their visitVariableExpression handler.
 */
package com.albelio.expr.internal

class VariableExpression(name: Token) : Expression() {
    val name = name

    override fun <R> accept(visitor: ExpressionVisitor<R>): R {
        return visitor.visitVariableExpression(this)
    }
}
