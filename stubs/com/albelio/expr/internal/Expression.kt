// Stand-in for the expression library's syntax tree node (com.albelio.expr.internal), written from its subclasses
// BinaryExpression and VariableExpression.
package com.albelio.expr.internal

/** A node of a compiled expression; a visitor computes its value. */
abstract class Expression {
    abstract fun <R> accept(visitor: ExpressionVisitor<R>): R
}
