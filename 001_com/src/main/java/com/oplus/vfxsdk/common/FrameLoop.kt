/*
 * Runs registered callbacks on each Choreographer frame, passing each one the milliseconds elapsed
 * since startTime; the callback posts itself again while running is true.
 */
package com.oplus.vfxsdk.common

import android.view.Choreographer

class FrameLoop {
    var running = false
    var startTime: Long = 0
    val frameCallback = FrameLoopCallback(this)
    val callbacks = ArrayList<FrameCallback>()

    class FrameLoopCallback(private val frameLoop: FrameLoop) :
        Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Uses wall-clock milliseconds, not frameTimeNanos, so startTime must come from
            // System.currentTimeMillis.
            val elapsedTime = System.currentTimeMillis() - frameLoop.startTime
            frameLoop.callbacks.forEach { it.doFrame(elapsedTime) }
            // Checked after the callbacks run, so clearing running inside one stops the following
            // frame.
            if (frameLoop.running) {
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }
}
