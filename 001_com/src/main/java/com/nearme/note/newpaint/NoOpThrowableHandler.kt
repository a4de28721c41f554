/*
 * Throwable handler that does nothing, passed as the onCancellation callback when a continuation
 * is resumed.
 */
package com.nearme.note.newpaint

object NoOpThrowableHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) = Unit
}
