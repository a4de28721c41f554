package com.oplus.rensalia.core.service

import com.oplus.richtext.core.html.HtmlListTracker
import java.util.function.Predicate

/**
 * @param mode 0 delegates directly; any other value reads HtmlListTracker.listTypes first
 */
class FunctionPredicate(val mode: Int, val function: (Any?) -> Boolean) : Predicate<Any?> {

    /**
     * Both branches return the same delegate result; a nonzero mode only adds a read of
     * HtmlListTracker.listTypes first.
     */
    override fun test(t: Any?): Boolean {
        when (mode){
            0 -> return function(t)
            else -> {
                // Touches the list type table before delegating
                HtmlListTracker.listTypes
                return function(t)
            }
        }
    }
}
