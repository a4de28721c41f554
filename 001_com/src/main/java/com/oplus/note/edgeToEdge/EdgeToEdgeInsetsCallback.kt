package com.oplus.note.edgeToEdge

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Follows the window insets of one view, both the settled insets and the frames of an inset
 * animation (the keyboard sliding in or out): every one reaches onApplyInsets. Set it as both the
 * view's insets listener and its insets animation callback.
 */
abstract class EdgeToEdgeInsetsCallback(private val view: View) :
    WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP), OnApplyWindowInsetsListener {

    private var animating = false

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // While an animation runs its frames are applied through onProgress.
        if (!animating) {
            onApplyInsets(v, insets)
        }
        return insets
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        animating = true
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat = bounds

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        onApplyInsets(view, insets)
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        animating = false
        ViewCompat.requestApplyInsets(view)
    }
}
