/*
 * Forwards soft-keyboard (IME) inset changes and IME inset animations to one ImeInsetsListener.
 * onApplyWindowInsets drops insets equal to the last ones seen, caches new ones in lastInsets and
 * reports IME visibility and bottom inset. The animation callbacks onPrepare, onStart, onProgress
 * and onEnd forward their values in framework order, and onEnd reads the cached lastInsets instead
 * of the animation. onInsetsCallback is lateinit, so it must be assigned before the view delivers
 * insets or any animation event, or the first callback throws.
 */
package com.oplus.richtext.editor.view.toolbar.insets

import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.logger.NoteLoggers

class ImeInsetsCallback(dispatchMode: Int) : WindowInsetsAnimationCompat.Callback(dispatchMode), OnApplyWindowInsetsListener {
    /**
     * Last insets passed on to the listener; onEnd reads it for the final bottom and visibility,
     * and onApplyWindowInsets compares against it to skip repeats.
     */
    private var lastInsets: WindowInsetsCompat? = null
    lateinit var onInsetsCallback: ImeInsetsListener

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // WindowInsetsCompat compares by value, so a re-dispatch of unchanged insets is logged and
        // returned without calling the listener again.
        val ignore = insets == lastInsets
        if (ignore) {
            NoteLoggers.untitledLogger.log(Log.INFO, "WindowInsetsCallback", "Ignore onApplyWindowInsets via same WindowInsetsCompat. $onInsetsCallback")
            return insets
        }
        lastInsets = insets
        onInsetsCallback.onInsetsApplied(
            insets.isVisible(WindowInsetsCompat.Type.ime()), insets.getInsets(
                WindowInsetsCompat.Type.ime()).bottom, insets)
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        // If no insets were applied yet, lastInsets is null and the listener gets bottom 0 and
        // show false.
        onInsetsCallback.onEndAnimation(animation.interpolatedFraction,
            lastInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0,
            lastInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        )
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        onInsetsCallback.onPrepareAnimation()
        super.onPrepare(animation)
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        // The fraction is taken from the first running animation only, and is null when the list
        // is empty.
        onInsetsCallback.onInsetsProgress(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
            runningAnimations.takeIf{it.isNotEmpty()}?.let { it[0].interpolatedFraction },
            insets.isVisible(WindowInsetsCompat.Type.ime())
        )
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {
        // The upper bound is the inset extent with the IME fully shown, so the listener learns the
        // target bottom before progress starts.
        onInsetsCallback.onStartBottom(bounds.upperBound.bottom)
        return super.onStart(animation, bounds)
    }

    interface ImeInsetsListener {

        fun onStartBottom(bottom: Int)

        fun onPrepareAnimation()

        fun onInsetsProgress(bottom: Int, interpolateFraction: Float?, show: Boolean)

        fun onEndAnimation(interpolateFraction: Float, bottom: Int, show: Boolean)

        fun onInsetsApplied(show: Boolean, imeBottom: Int, insets: WindowInsetsCompat)
    }
}
