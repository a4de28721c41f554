/*
 * Bridges a text callback into a coroutine: passing this object where a (String) -> Unit is
 * expected resumes the suspended caller with the delivered text.
 */
package com.nearme.note.activity.richedit.coverpaint

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation with the received text.
 */
internal class ResumeWithTextCallback(
    private val continuation: CancellableContinuation<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        continuation.resumeWith(Result.success(text))
    }
}
