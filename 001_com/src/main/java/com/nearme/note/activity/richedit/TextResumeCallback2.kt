/*
 * Hands the selected text to a suspended coroutine by resuming its continuation; resuming the same
 * continuation twice throws IllegalStateException.
 */
package com.nearme.note.activity.richedit

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 把 [selectRangeText] 返回的取词文本转发到 [kotlinx.coroutines.CancellableContinuation]。
 */
class TextResumeCallback2(
    private val continuation: CancellableContinuation<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        continuation.resume(text)
    }
}
