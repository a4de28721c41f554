// Stand-in for the expression library's tree visitor (com.albelio.expr.internal), written from the nodes that
// call it.
package com.albelio.expr.internal

interface ExpressionVisitor<R> {
    fun visitNumberExpression(expression: NumberExpression): R

    fun visitVariableExpression(expression: VariableExpression): R

    /** Gives the value of the node's right operand; the chain that holds the node applies its operator. */
    fun visitBinaryExpression(expression: BinaryExpression): R

    fun visitChainExpression(expression: ChainExpression): R
}
