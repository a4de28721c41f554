// Stand-in for the expression library's engine (com.albelio.expr), written from its caller
// com.oplus.vfxsdk.common.ExpressionEvaluator: it compiles arithmetic expressions and evaluates them with named
// variables, whose values are expressions too.
package com.albelio.expr

import com.albelio.expr.internal.Expression
import com.albelio.expr.internal.Parser

class ExpressionEngine {
    private val variables = HashMap<String, String>()

    /** Compiled expressions by their text; the caller fills it. */
    val compiledCache = HashMap<String, Expression>()

    val interpreter = ExpressionInterpreter(this)

    /** Sets a variable to an expression, such as "0.5" or "origin * 2". */
    fun putVariable(name: String, value: String) {
        variables[name] = value
    }

    fun compile(expression: String): Expression = Parser(expression).parse()

    internal fun variable(name: String): Expression {
        val value = variables[name] ?: throw IllegalArgumentException("unknown variable $name")
        return compiledCache.getOrPut(value) { compile(value) }
    }
}
