/*
 * Wraps a cancellable continuation as a string callback, so a callback-style result resumes the
 * suspended coroutine.
 */
package com.nearme.note.activity.richedit

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AttachmentsResumeCallback(
    private val continuation: CancellableContinuation<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        continuation.resume(it)
    }
}
