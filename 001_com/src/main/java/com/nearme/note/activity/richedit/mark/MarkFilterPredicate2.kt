/*
 * Wraps a stored predicate-like delegate as a Java Predicate, with mode choosing how it is called:
 * mode 0 goes through MarkListViewModel's helper, mode 1 treats it as a Kotlin function returning
 * Boolean, and any other mode uses an IOPredicate.
 */
package com.nearme.note.activity.richedit.mark

import org.apache.commons.io.function.IOPredicate
import java.util.function.Predicate

class MarkFilterPredicate2(val delegate: Any?, val mode: Int) : Predicate<Any?> {
    override fun test(p1: Any?): Boolean {
        when(mode) {
            0 -> {
                return MarkListViewModel.invokeMarkPicIdPredicate(p1, delegate as (Any?) -> Boolean)
            }
            1 -> {
                return (delegate as Function1<Any?, Any>).invoke(p1) as Boolean
            }
            else -> {
                return (delegate as IOPredicate<Any?>).test(p1)
            }
        }
    }
}
