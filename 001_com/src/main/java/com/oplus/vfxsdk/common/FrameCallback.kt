/*
 * Declares a single callback that receives a frame time in nanoseconds.
 */
package com.oplus.vfxsdk.common

interface FrameCallback {
    fun doFrame(frameTimeNanos: Long)
}
