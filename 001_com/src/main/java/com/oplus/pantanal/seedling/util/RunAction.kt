/*
 * Binds a one-argument action to its argument as a no-argument function.
 */
package com.oplus.pantanal.seedling.util

/**
 * Invokes [action] with [target].
 */
internal class RunAction<T>(private val action: (T) -> Unit, private val target: T) :
    () -> Unit {
    override fun invoke() {
        action.invoke(target)
    }
}
