package com.nearme.note.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press feedback of a tappable item: while pressed, the animation target shrinks a little below
 * its base scale and dims when pressColor is on; on release it returns. With attachTouchListener
 * the helper follows the view's touches itself, otherwise its owner calls [onActionDown] and
 * [onActionUp].
 */
class PressFeedbackHelper @JvmOverloads constructor(
    view: View,
    attachTouchListener: Boolean = true,
    private val pressColor: Boolean = true
) {
    internal var target: View = view
    private var baseScale = 1f

    init {
        if (attachTouchListener) {
            attach(view)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attach(view: View) {
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> onActionDown()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onActionUp()
            }
            false
        }
    }

    /** The view that shrinks while pressed; the touched view itself by default. */
    fun setAnimationTarget(view: View) {
        target = view
    }

    /** The scale the target returns to when released. */
    fun setBaseScale(scale: Float) {
        baseScale = scale
    }

    fun onActionDown() {
        target.animate().cancel()
        target.animate().scaleX(baseScale * PRESSED_SCALE).scaleY(baseScale * PRESSED_SCALE)
            .alpha(if (pressColor) PRESSED_ALPHA else 1f).setDuration(PRESS_DURATION).start()
    }

    fun onActionUp() {
        target.animate().cancel()
        target.animate().scaleX(baseScale).scaleY(baseScale).alpha(1f).setDuration(RELEASE_DURATION).start()
    }

    companion object {
        private const val PRESSED_SCALE = 0.92f
        private const val PRESSED_ALPHA = 0.8f
        private const val PRESS_DURATION = 200L
        private const val RELEASE_DURATION = 340L

        /**
         * The lazy's body (PastLazyInitializer 2): a helper on the application's context that no
         * view touches yet; its owner points it at a view with [setAnimationTarget].
         */
        @JvmStatic
        fun createInstance(): PressFeedbackHelper =
            PressFeedbackHelper(View(com.nearme.note.util.FileUtilKt.appContext), false)
    }
}
