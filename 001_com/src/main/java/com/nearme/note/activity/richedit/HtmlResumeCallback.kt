package com.nearme.note.activity.richedit

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Receives the HTML text and resumes the waiting coroutine continuation with it.
 */
class HtmlResumeCallback(
    private val continuation: CancellableContinuation<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Resuming a continuation twice throws IllegalStateException, so this callback must fire
        // at most once.
        continuation.resume(text)
    }
}
