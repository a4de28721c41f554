package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.Observer

/**
 * Observer that forwards changed values to a function
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    // Two observers are equal when they forward to the same function
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    /**
     * Hashing the function keeps hashCode consistent with equals, so equal observers land in the
     * same hash bucket.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
