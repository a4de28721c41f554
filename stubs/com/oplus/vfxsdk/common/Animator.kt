// Stand-in for the effect SDK's keyed animation (com.oplus.vfxsdk.common.Animator), written from the callers of
// AbsAnimator (AnimatorControl, CoeAnimator): one animation of an effect layer, its progress from 0 to 1, how it
// plays (AnimMode) and its update and end listeners. No effect file gives it a duration or curves here, so playing
// moves it straight to its target.
package com.oplus.vfxsdk.common

class Animator(val key: String) {

    /** ONCE ends (and tells its end listener) at the end; LOOP runs on and never ends by itself. */
    enum class AnimMode { ONCE, LOOP }

    var mode = AnimMode.ONCE
    var progress = 0f
        private set
    var isRunning = false
        private set
    var updateListener: ((Float) -> Unit)? = null
    var endListener: (() -> Unit)? = null

    fun seekTo(percentage: Float) {
        progress = percentage.coerceIn(0f, 1f)
        updateListener?.invoke(progress)
    }

    fun playTo(percentage: Float) {
        isRunning = true
        seekTo(percentage)
        if (mode == AnimMode.ONCE && progress >= 1f) {
            isRunning = false
            endListener?.invoke()
        }
    }

    fun pause() {
        isRunning = false
    }

    fun stop() {
        isRunning = false
        seekTo(0f)
    }
}
