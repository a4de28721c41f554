/*
 * Adapts a text callback to a coroutine by resuming the waiting continuation with the delivered
 * text.
 */
package com.nearme.note.activity.richedit

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class SelectAllTextCallback(
    private val continuation: CancellableContinuation<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        continuation.resume(text)
    }
}
