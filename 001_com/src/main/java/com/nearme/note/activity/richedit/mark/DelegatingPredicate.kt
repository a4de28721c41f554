package com.nearme.note.activity.richedit.mark

import java.util.function.Predicate

/**
 * Predicate that evaluates [function], either directly or through [MarkListViewModel], depending on [kind].
 */
class DelegatingPredicate(val kind: Int, val function: (Any?) -> Any?) : Predicate<Any?> {

    override fun test(obj: Any?): Boolean {
        return when (kind) {
            // Kind 0 hands the function to MarkListViewModel; any other kind needs the function to
            // return a Boolean, or the cast fails.
            0 -> MarkListViewModel.invokeMarkPicIdPredicate(obj, function as (Any?) -> Boolean)
            else -> function(obj) as Boolean
        }
    }
}
