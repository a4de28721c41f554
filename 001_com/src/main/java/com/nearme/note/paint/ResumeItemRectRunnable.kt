/*
 * Runnable that, when run, resumes a waiting coroutine with the fragment's item rectangle for a
 * fixed position, which may be null.
 */
package com.nearme.note.paint

import android.graphics.RectF
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 恢复Item位置的Runnable
 *
 * 获取Item位置并恢复协程执行
 */
class ResumeItemRectRunnable(
    private val continuation: CancellableContinuation<RectF?>,
    private val fragment: HandPaintNoteFragment,
    private val position: Int
) : Runnable {
    override fun run() {
        continuation.resume(fragment.getItemRect(position))
    }
}
