/*
 * Connects the end of a spring animation to a suspended coroutine. A cancelled animation resumes
 * the continuation with CancellationException, and a finished one resumes it with Unit.
 */
package com.nearme.note.newpaint

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class SpringAnimationEndListener(
    private val continuation: CancellableContinuation<Unit>,
) : COUIDynamicAnimation.OnAnimationEndListener {
    override fun onAnimationEnd(
        animation: COUIDynamicAnimation<*>?,
        canceled: Boolean,
        value: Float,
        velocity: Float,
    ) {
        // A continuation that is already cancelled or resumed is left alone, because resuming an
        // already resumed continuation a second time throws IllegalStateException.
        if (!continuation.isActive) return
        if (canceled) {
            continuation.resumeWithException(CancellationException("WebView spring scroll was cancelled."))
        } else {
            continuation.resume(Unit, NoOpThrowableHandler)
        }
    }
}
