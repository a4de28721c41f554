// Stand-in for the expression library's interpreter (com.albelio.expr), written from its caller
// com.oplus.vfxsdk.common.ExpressionEvaluator: it computes a compiled expression's value.
package com.albelio.expr

import com.albelio.expr.internal.BinaryExpression
import com.albelio.expr.internal.ChainExpression
import com.albelio.expr.internal.Expression
import com.albelio.expr.internal.ExpressionVisitor
import com.albelio.expr.internal.NumberExpression
import com.albelio.expr.internal.VariableExpression
import java.math.BigDecimal
import java.math.MathContext

class ExpressionInterpreter(private val engine: ExpressionEngine) : ExpressionVisitor<BigDecimal> {
    fun evaluate(expression: Expression): BigDecimal = expression.accept(this)

    override fun visitNumberExpression(expression: NumberExpression): BigDecimal = expression.value

    override fun visitVariableExpression(expression: VariableExpression): BigDecimal =
        evaluate(engine.variable(expression.name.text))

    override fun visitBinaryExpression(expression: BinaryExpression): BigDecimal = evaluate(expression.right)

    override fun visitChainExpression(expression: ChainExpression): BigDecimal {
        var value = evaluate(expression.first)
        for (operation in expression.operations) {
            val right = visitBinaryExpression(operation)
            value = when (operation.operator.text) {
                "+" -> value.add(right)
                "-" -> value.subtract(right)
                "*" -> value.multiply(right)
                "/" -> value.divide(right, MathContext.DECIMAL64)
                "%" -> value.remainder(right)
                else -> throw IllegalArgumentException("unknown operator ${operation.operator}")
            }
        }
        return value
    }
}
