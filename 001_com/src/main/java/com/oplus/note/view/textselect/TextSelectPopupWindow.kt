/*
 * Adds spring-based enter and exit animations to a COUI popup and coordinates them between
 * instances through a static weak reference to the latest shown popup. showWithAnimation closes
 * any other showing popup of the same mode, becomes current and springs alpha and scale up to 1.
 * animateShow(true) springs the content out, and when the alpha spring ends hideCurrent decides,
 * from counters and pendingDismiss, whether to keep the popup open or close it. Both init methods
 * must run after the content view is set, or the nullable animations stay unset and nothing
 * animates.
 */
package com.oplus.note.view.textselect

import android.app.Activity
import android.content.Context
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.garberex.appcompat.poplist.COUIPopupWindow
import java.lang.ref.WeakReference

/**
 * mode selects the behaviour: 0 scales out on exit, uses faster exit springs and forwards
 * dismiss() to dismissListener; 2 only fades out.
 */
open class TextSelectPopupWindow(context: Activity, val mode: Int) : COUIPopupWindow(context) {

    interface DismissListener {
        fun onDismiss()
    }
    var dismissListener: DismissListener? = null

    internal val context: Context = context

    /* 动画 */
    private var enterAlphaAnimation: COUISpringAnimation? = null
    private var enterScaleXAnimation: COUISpringAnimation? = null
    private var enterScaleYAnimation: COUISpringAnimation? = null

    private var exitAlphaAnimation: COUISpringAnimation? = null
    private var exitScaleXAnimation: COUISpringAnimation? = null
    private var exitScaleYAnimation: COUISpringAnimation? = null

    private var endListener: AnimationEndListener? = null

    private var animating = false // 隐藏动画是否进行中

    private var pendingDismiss = false // 隐藏动画期间是否已再次展示

    /**
     * Each hide attempt gets a new number; for example, a hide numbered 3 that is shown again in
     * between only stays open if no hide numbered 4 started after it.
     */
    private var showCount = 0 // 隐藏动画启动次数，用于判断动画结束回调是否对应最近一次隐藏

    private var savedShowCount = -1

    /* 弹簧配置 */
    private val enterAlphaSpring = COUISpringForce()
    private val enterScaleXSpring = COUISpringForce()
    private val enterScaleYSpring = COUISpringForce()
    private val exitAlphaSpring = COUISpringForce()
    private val exitScaleXSpring = COUISpringForce()
    private val exitScaleYSpring = COUISpringForce()

    private class AnimationEndListener(
        private val popup: TextSelectPopupWindow,
        private val expectedCount: Int
    ) : COUIDynamicAnimation.OnAnimationEndListener {
        override fun onAnimationEnd(
            animation: COUIDynamicAnimation<*>,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            hideCurrent(popup, expectedCount)
        }
    }

    /**
     * true starts the exit animation, and the popup is closed later by hideCurrent; false closes
     * the popup at once with no animation.
     */
    fun animateShow(show: Boolean) {
        if (show) {
            showCount++
            animating = true
            exitAlphaAnimation?.let {
                // The old end listener is removed first, so only the newest hide, tagged with the
                // current showCount, reaches hideCurrent.
                endListener?.let { old -> it.removeEndListener(old) }
                endListener = AnimationEndListener(this, showCount)
                it.addEndListener(endListener!!)
            }
            exitAlphaAnimation?.let {
                // A spring that is already running is not restarted; it keeps moving toward its
                // target.
                if (!it.isRunning) {
                    it.setStartValue(contentView.alpha)
                    it.animateToFinalPosition(0f)
                }
            }
            if (mode == 0) {
                exitScaleXAnimation?.let {
                    if (!it.isRunning) {
                        it.setStartValue(contentView.scaleX)
                        it.animateToFinalPosition(0.4f)
                    }
                }
                exitScaleYAnimation?.let {
                    if (!it.isRunning) {
                        it.setStartValue(contentView.scaleY)
                        it.animateToFinalPosition(0.4f)
                    }
                }
            }
        } else {
            super.dismiss()
        }
    }

    /**
     * Sets the content to alpha 0 and scale 0.4 and records these as the start values, so
     * showWithAnimation springs it from there up to 1.
     */
    fun initEnterAnimations() {
        contentView.alpha = 0f
        contentView.scaleX = 0.4f
        contentView.scaleY = 0.4f

        enterAlphaSpring.setResponse(0.35f).setBounce(0f)
        enterAlphaAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.ALPHA)
            .setSpring(enterAlphaSpring)
            .setStartValue(contentView.alpha)

        enterScaleXSpring.setResponse(0.35f).setBounce(0.2f)
        enterScaleXAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.SCALE_X)
            .setSpring(enterScaleXSpring)
            .setMinimumVisibleChange(0.002f)
            .setStartValue(contentView.scaleX)

        enterScaleYSpring.setResponse(0.35f).setBounce(0.2f)
        enterScaleYAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.SCALE_Y)
            .setSpring(enterScaleYSpring)
            .setMinimumVisibleChange(0.002f)
            .setStartValue(contentView.scaleY)
    }

    /**
     * Mode 0 uses response 0.2 and mode 2 uses 0.35; any other mode leaves the springs at their
     * default settings.
     */
    fun initExitAnimations() {
        when (mode) {
            0 -> {
                exitAlphaSpring.setResponse(0.2f).setBounce(0f)
            }
            2 -> {
                exitAlphaSpring.setResponse(0.35f).setBounce(0f)
            }
        }
        exitAlphaAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.ALPHA)
            .setSpring(exitAlphaSpring)
        when (mode) {
            0 -> {
                exitScaleXSpring.setResponse(0.2f).setBounce(0f)
                exitScaleYSpring.setResponse(0.2f).setBounce(0f)
            }
            2 -> {
                exitScaleXSpring.setResponse(0.35f).setBounce(0f)
                exitScaleYSpring.setResponse(0.35f).setBounce(0f)
            }
        }
        exitScaleXAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.SCALE_X)
            .setSpring(exitScaleXSpring)
        exitScaleYAnimation = COUISpringAnimation(contentView, COUIDynamicAnimation.SCALE_Y)
            .setSpring(exitScaleYSpring)
    }

    /**
     * Nothing is closed here; in mode 0 the listener is told and decides what to do, while other
     * modes ignore the call.
     */
    override fun dismiss() {
        if (mode == 0) {
            dismissListener?.onDismiss()
        }
    }

    private fun superDismiss() {
        super.dismiss()
    }

    /** Closes at once when [immediately], else as [dismiss] does. */
    fun dismiss(immediately: Boolean) {
        if (immediately) superDismiss() else dismiss()
    }

    /**
     * Showing a popup can cancel a hide that is in progress: if the exit animation is running,
     * pendingDismiss and savedShowCount record which hide to ignore.
     */
    fun showWithAnimation() {

        val prevRef = current?.get()
        if (prevRef != null && prevRef !== this) {
            // Another popup of the same mode is closed at once and its hide state cleared, so its
            // pending end callback cannot keep it open.
            if (prevRef.isShowing && prevRef.mode == mode) {
                prevRef.pendingDismiss = false
                prevRef.savedShowCount = -1
                prevRef.animating = false
                prevRef.superDismiss()
            }
        }

        current = WeakReference(this)

        if (animating) {
            pendingDismiss = true
            savedShowCount = showCount
        }

        enterAlphaAnimation?.let {
            if (!it.isRunning) {
                it.animateToFinalPosition(1f)
            }
        }
        enterScaleXAnimation?.let {
            if (!it.isRunning) {
                it.animateToFinalPosition(1f)
            }
        }
        enterScaleYAnimation?.let {
            if (!it.isRunning) {
                it.animateToFinalPosition(1f)
            }
        }
    }

    companion object {
        /**
         * A weak reference, so the popup last shown can still be garbage-collected.
         */
        private var current: WeakReference<TextSelectPopupWindow>? = null

        /**
         * Runs when the exit alpha spring ends, cancelled or not. The popup stays open only if it
         * was shown again during this same hide and is still current. A popup that is no longer
         * current is closed directly. In every other case it closes through animateShow(false).
         * Each branch clears the saved state.
         */
        private fun hideCurrent(popup: TextSelectPopupWindow, expectedCount: Int) {
            popup.endListener?.let { popup.exitAlphaAnimation?.removeEndListener(it) }
            popup.endListener = null
            popup.animating = false

            val isCurrentInstance = current?.get() === popup
            // Example: a hide starts with showCount = 3, the popup is shown again (savedShowCount
            // = 3), and the end arrives with expectedCount = 3, so it stays open; if a fourth hide
            // had started, expectedCount would be 4 and it would close.
            if (popup.pendingDismiss && popup.savedShowCount == expectedCount && isCurrentInstance) {
                // 隐藏动画期间已再次展示，不再隐藏
                popup.pendingDismiss = false
                popup.savedShowCount = -1
            } else if (!isCurrentInstance && popup.isShowing) {
                // 已有其他弹窗展示，直接隐藏
                popup.pendingDismiss = false
                popup.savedShowCount = -1
                popup.superDismiss()
            } else {
                popup.animateShow(false)
                popup.pendingDismiss = false
                popup.savedShowCount = -1
            }
        }
    }
}
