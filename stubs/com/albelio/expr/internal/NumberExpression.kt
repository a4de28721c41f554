// Part of the stand-in for the expression library (com.albelio.expr.internal): a number written in the expression.
package com.albelio.expr.internal

import java.math.BigDecimal

class NumberExpression(val value: BigDecimal) : Expression() {
    override fun <R> accept(visitor: ExpressionVisitor<R>): R {
        return visitor.visitNumberExpression(this)
    }
}
