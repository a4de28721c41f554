/*
 * Callback passed as onInserted that resumes a Boolean continuation with true, skipping the resume
 * once it is completed or cancelled.
 */
package com.nearme.note.activity.richedit.webview

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 协程仍存活时以 true 恢复。
 */
internal class ResumeIfActive(
    private val continuation: CancellableContinuation<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (continuation.isActive) {
            continuation.resume(true)
        }
    }
}
