package com.nearme.note.activity.richedit

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Receives the text and resumes the waiting coroutine continuation with it.
 */
class TextResumeCallback(
    private val continuation: CancellableContinuation<String>,
) : (String) -> Unit {
    /**
     * Resuming a continuation twice throws IllegalStateException, so this callback must be invoked
     * only once.
     */
    override fun invoke(text: String) {
        continuation.resume(text)
    }
}
