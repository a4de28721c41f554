// Part of the stand-in for the expression library (com.albelio.expr.internal): since a BinaryExpression holds only
// its operator and right operand, a chain holds the first operand and the operations applied to it left to right,
// so "a - b + c" is first a, then (-, b), then (+, c).
package com.albelio.expr.internal

class ChainExpression(val first: Expression, val operations: List<BinaryExpression>) : Expression() {
    override fun <R> accept(visitor: ExpressionVisitor<R>): R {
        return visitor.visitChainExpression(this)
    }
}
