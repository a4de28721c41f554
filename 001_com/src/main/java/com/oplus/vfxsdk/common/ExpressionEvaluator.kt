package com.oplus.vfxsdk.common

import com.albelio.expr.ExpressionEngine
import java.math.BigDecimal

internal class ExpressionEvaluator(private val expressions : HashMap<String , Array<String>>?) {

    private val evaluator = ExpressionEngine();

    init {
        // Registers the first expression of each entry under its key.
        expressions?.entries?.forEach { (key , value)->
            evaluator.putVariable(key, value[0]);
        }
    }

    /**
     * The "origin" variable is only refreshed when the expression mentions it; otherwise the last
     * stored value stays in the engine.
     */
    fun evaluate(value :Float , expression : String) : BigDecimal{
        // Expressions may refer to the input value as "origin".
        value.also {
            if (expression.contains("origin")){
                evaluator.putVariable("origin" , it.toDouble().toString())
            }
        };
        // Compiled expressions are cached by their source text.
        val expr = evaluator.compiledCache[expression]?: run {
            val e = evaluator.compile(expression);
            evaluator.compiledCache[expression] = e
            e
        };
        return evaluator.interpreter.evaluate(expr);

    }
}
