/*
 * Runs the floating add buttons of a notes screen: a text-note button, an optional paint-note
 * button and a dimming mask that is inflated lazily from a ViewStub. Callers hand over the views
 * through initViews, then drive visibility, show and hide animations, and margin updates. All view
 * references are nullable and used only through safe calls. startFabChangePageAnimation shrinks
 * both buttons, moves them through updateFabMarginEnd and updateFabMarginBottom, then grows them
 * back. floatButtonShouldShow, isSupportPaintNote and scaleAnimation are shared state that
 * setFabVisible and changeFloatButtonState read to decide what to show and when.
 */
package com.nearme.note.main

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator

import androidx.annotation.VisibleForTesting
import androidx.core.animation.doOnEnd

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2

class FloatingButtonAnimatorHelper {
    @VisibleForTesting
    var fabTextNote: COUIFloatingButton? = null
    @VisibleForTesting
    var fabPaintNote: COUIFloatingButton? = null
    @VisibleForTesting
    var viewStubFabMaskView: ViewStub? = null
    var fabMaskView: View? = null
    /**
     * Set only by changeFloatButtonState. setFabVisible shows a button only when this is also
     * true, so setFabVisible(true) alone cannot reveal a button that this state says is hidden.
     */
    var floatButtonShouldShow = false
    /**
     * Holds only the shrink half of the page-change animation. The grow half started in its end
     * listener is never stored here, so isRunning checks see only the shrink phase.
     */
    @VisibleForTesting
    var scaleAnimation: ValueAnimator? = null
    /**
     * When false, the visibility and show paths leave fabPaintNote alone. The margin updates and
     * the shared hide listener still touch it.
     */
    var isSupportPaintNote = false
    /**
     * Used as the default systemBarHeight of updateFabMarginBottom. The default is read on each
     * call, so a later change here affects later calls.
     */
    var systemBarsBottom = 0
    /**
     * Added on top of every computed marginEnd in updateFabMarginEnd.
     */
    var systemBarsRight = 0

    companion object {
        private const val TAG = "FloatingButtonAnimatorHelper"
        /**
         * Fade timings used unless a mask animation is called with normal = true. In that case
         * both directions use 350 ms with COUIMoveEaseInterpolator.
         */
        private const val DEFAULT_MASK_APPEAR_DURATION = 400L
        private const val DEFAULT_MASK_DISAPPEAR_DURATION = 270L
        private val DEFAULT_MASK_ANIMATION_PATH_INTERPOLATOR = PathInterpolator(
            0.30f, 0.00f, 1.00f, 1.00f
        )
    }

    /**
     * A single animator drives alpha and scale of both main buttons together, so they stay in
     * step. Show goes from alpha 0 and scale 0.6 to 1 and 1; hide goes the other way, over 350 ms.
     * It changes only the inner mainFloatingButton, not the container's visibility.
     */
    private fun createFabScaleAnimation(isShow: Boolean, listener: Animator.AnimatorListener?): ValueAnimator {
        val pathInterpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        return ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("alpha", if (isShow) 0.0f else 1.0f, if (isShow) 1.0f else 0.0f),
            PropertyValuesHolder.ofFloat("scaleX", if (isShow) 0.6f else 1.0f, if (isShow) 1.0f else 0.6f),
            PropertyValuesHolder.ofFloat("scaleY", if (isShow) 0.6f else 1.0f, if (isShow) 1.0f else 0.6f)
        ).apply {
            duration = 350
            interpolator = pathInterpolator
            addUpdateListener { animation ->
                fabTextNote?.mainFloatingButton?.apply {
                    // Values are read back by the holder names, so these strings must match the
                    // PropertyValuesHolder names above.
                    alpha = animation.getAnimatedValue("alpha") as Float
                    scaleX = animation.getAnimatedValue("scaleX") as Float
                    scaleY = animation.getAnimatedValue("scaleY") as Float
                }
                fabPaintNote?.mainFloatingButton?.apply {
                    alpha = animation.getAnimatedValue("alpha") as Float
                    scaleX = animation.getAnimatedValue("scaleX") as Float
                    scaleY = animation.getAnimatedValue("scaleY") as Float
                }
            }
            // The grow half of the page change passes null and runs with no listener.
            listener?.let { addListener(it) }
        }
    }

    /**
     * The first matching branch wins, and two-pane always gets dp_20 whatever the window class.
     * getDimensionPixelSize rounds, while getDimensionPixelOffset truncates the converted value.
     */
    @VisibleForTesting
    fun getFabMarginEndInternal(activity: Activity, isTwoPanel: Boolean): Int {
        return if (isTwoPanel) {
            activity.resources.getDimensionPixelSize(R.dimen.dp_20)
        } else if (ResponsiveUiHelper2.isCompactActivityWindow(activity)) {
            activity.resources.getDimensionPixelSize(R.dimen.dp_20)
        } else if (ResponsiveUiHelper2.isMediumWindow(activity)) {
            activity.resources.getDimensionPixelOffset(R.dimen.dp_24)
        } else if (ResponsiveUiHelper2.isExpandedWindow(activity, null)) {
            activity.resources.getDimensionPixelOffset(R.dimen.dp_40)
        } else {
            activity.resources.getDimensionPixelSize(R.dimen.dp_20)
        }
    }

    /**
     * A ViewStub can inflate only once, so the null check on fabMaskView guards repeat calls.
     * While viewStubFabMaskView is null, fabMaskView stays null and later calls try again.
     */
    private fun inflateViewStub() {
        if (fabMaskView == null) {
            try {
                fabMaskView = viewStubFabMaskView?.inflate()?.findViewById(R.id.mask_view)
            } catch (throwable: Throwable) {
                // inflate failures are ignored, the mask is simply not shown
            }
        }
    }

    /**
     * Only stores references and inflates nothing. Until this runs, every other method finds null
     * views and does nothing to them.
     */
    fun initViews(fabAddTextNote: COUIFloatingButton?, fabAddPaintNote: COUIFloatingButton?, fabMask: ViewStub?) {
        fabTextNote = fabAddTextNote
        fabPaintNote = fabAddPaintNote
        viewStubFabMaskView = fabMask
    }

    /**
     * Inflates the mask on first use. It resets alpha to 0 before fading in, so a mask caught
     * mid-fade restarts from transparent.
     */
    fun maskAnimationAppear(normal: Boolean = false) {
        inflateViewStub()
        fabMaskView?.apply {
            alpha = 0.0f
            visibility = View.VISIBLE
            animate().apply {
                if (normal) {
                    duration = 350
                    interpolator = COUIMoveEaseInterpolator()
                } else {
                    duration = DEFAULT_MASK_APPEAR_DURATION
                    interpolator = DEFAULT_MASK_ANIMATION_PATH_INTERPOLATOR
                }
                alpha(1f)
                start()
            }
        }
    }

    /**
     * Does not inflate the stub, so nothing happens if the mask never appeared. It always fades
     * from full alpha.
     */
    fun maskAnimationDisappear(normal: Boolean = false) {
        fabMaskView?.apply {
            visibility = View.VISIBLE
            alpha = 1.0f
            animate().apply {
                if (normal) {
                    duration = 350
                    interpolator = COUIMoveEaseInterpolator()
                } else {
                    duration = DEFAULT_MASK_DISAPPEAR_DURATION
                    interpolator = DEFAULT_MASK_ANIMATION_PATH_INTERPOLATOR
                }
                alpha(0f)
                // The end action sets GONE only after the fade, so the mask keeps taking space and
                // drawing while it fades.
                withEndAction { visibility = View.GONE }.start()
            }
        }
    }

    /**
     * The log shows floatButtonShouldShow, not the visible argument.
     */
    fun setFabVisible(visible: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setFabVisible floatButtonShouldShow:$floatButtonShouldShow")
        fabTextNote?.visibility = if (visible && floatButtonShouldShow) View.VISIBLE else View.GONE
        // Resets leftovers from a shrink, such as scale 0.6 and alpha 0, so a made-visible button
        // is not invisible or small.
        if (visible) {
            fabTextNote?.mainFloatingButton?.apply {
                scaleX = 1.0f
                scaleY = 1.0f
                alpha = 1.0f
            }
        }
        // The paint button is changed only when paint notes are supported.
        if (isSupportPaintNote) {
            fabPaintNote?.visibility = if (visible && floatButtonShouldShow) View.VISIBLE else View.GONE
            if (visible) {
                fabPaintNote?.mainFloatingButton?.apply {
                    scaleX = 1.0f
                    scaleY = 1.0f
                    alpha = 1.0f
                }
            }
        }
    }

    fun setIsSupportPaintNote(isSupport: Boolean) {
        isSupportPaintNote = isSupport
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setIsSupportPaintNote isSupport:$isSupport")
    }

    /**
     * Old state is replaced first. ValueAnimator.cancel also delivers onAnimationEnd, so the
     * previous run's end listener still applies its margins and callback and starts its grow. Any
     * doOnEnd actions added by changeFloatButtonState fire then too.
     */
    fun startFabChangePageAnimation(
        activity: Activity,
        currentTabIndex: Int,
        twoPane: Boolean,
        inZoomWindow: Boolean,
        callback: (() -> Unit)? = null
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFabChangePageAnimation")
        if (scaleAnimation?.isRunning == true) {
            scaleAnimation?.cancel()
        }
        scaleAnimation = createFabScaleAnimation(false, object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFabChangePageAnimation onAnimationStart")
            }

            // Margins change while the buttons are transparent and at 0.6 scale, so the jump is
            // hidden. invalidate = true lets updateFabMarginEnd write the new end margin.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFabChangePageAnimation onAnimationEnd")
                updateFabMarginEnd(activity, twoPane, currentTabIndex, inZoomWindow, true)
                updateFabMarginBottom(activity, twoPane, currentTabIndex, isZoomWindow = inZoomWindow)
                callback?.invoke()

                // The grow animator is not stored, so a later cancel cannot stop it.
                createFabScaleAnimation(true, null).apply {
                    start()
                }
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFabChangePageAnimation onAnimationCancel")
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
            }
        })
        scaleAnimation?.start()
    }

    /**
     * Repeating the current state does nothing, so duplicate calls do not restart animations.
     */
    fun changeFloatButtonState(shouldShow: Boolean) {
        if (floatButtonShouldShow == shouldShow) {
            return
        }
        floatButtonShouldShow = shouldShow
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "changeFloatButtonState shouldShow=$shouldShow")
        // While a page-change shrink runs, the change is applied at its end as a plain visibility
        // switch with no animation. The grow that follows still restores scale and alpha.
        if (scaleAnimation?.isRunning == true) {
            scaleAnimation?.doOnEnd {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "changeFloatButtonState doOnEnd")
                fabTextNote?.visibility = if (shouldShow) View.VISIBLE else View.GONE
                if (isSupportPaintNote) {
                    fabPaintNote?.visibility = if (shouldShow) View.VISIBLE else View.GONE
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "changeFloatButtonState return scaleAnimation running")
            return
        }

        if (shouldShow) {
            //start show animation
            fabTextNote?.animationFloatingButtonEnlarge()
            // The listener on the main button's ViewPropertyAnimator makes the container VISIBLE
            // at start, end and cancel. The button ends up shown however that animation finishes.
            fabTextNote?.mainFloatingButton?.animate()
                ?.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: android.animation.Animator) {
                        fabTextNote?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animator: android.animation.Animator) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationCancel true")
                        fabTextNote?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: android.animation.Animator) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationEnd true")
                        fabTextNote?.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animator: android.animation.Animator) {
                    }
                })
            if (isSupportPaintNote) {
                fabPaintNote?.animationFloatingButtonEnlarge()
                fabPaintNote?.mainFloatingButton?.animate()
                    ?.setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: android.animation.Animator) {
                            fabPaintNote?.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animator: android.animation.Animator) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationCancel true")
                            fabPaintNote?.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animator: android.animation.Animator) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationEnd true")
                            fabPaintNote?.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animator: android.animation.Animator) {
                        }
                    })
            }
        } else {
            //start hide animation
            val hideListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: android.animation.Animator) {
                }

                override fun onAnimationCancel(animator: android.animation.Animator) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationCancel false")
                    fabTextNote?.visibility = View.GONE
                    fabPaintNote?.visibility = View.GONE
                }

                override fun onAnimationEnd(animator: android.animation.Animator) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationEnd false")
                    fabTextNote?.visibility = View.GONE
                    fabPaintNote?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animator: android.animation.Animator) {
                }
            }
            // animationFloatingButtonShrink returns the animator; it runs only because it is
            // started here.
            val animator = fabTextNote?.animationFloatingButtonShrink(hideListener)
            animator?.start()
            if (isSupportPaintNote) {
                val paintAnimator = fabPaintNote?.animationFloatingButtonShrink(hideListener)
                paintAnimator?.start()
            }
        }
    }

    /**
     * Only fabTextNote gets the new end margin, and only when invalidate is true and the value
     * differs. For example, tab 0 in two-pane with dp_20 at 60 px, a 1200 px detail pane and
     * systemBarsRight 0 gives marginEnd 1260.
     */
    fun updateFabMarginEnd(
        activity: Activity,
        isTwoPanel: Boolean,
        currentTabIndex: Int,
        isZoomWindow: Boolean = false,
        invalidate: Boolean = false
    ) {
        // Only tab 0 in two-pane adds the detail pane width, so the button clears that pane. Other
        // tabs use the plain window-class margin.
        var marginEnd: Int = when (currentTabIndex) {
            0 -> {
                if (isTwoPanel) {
                    getFabMarginEndInternal(activity, true) +
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                } else {
                    getFabMarginEndInternal(activity, false)
                }
            }

            else -> {
                getFabMarginEndInternal(activity, isTwoPanel)
            }
        }
        marginEnd += systemBarsRight
        val baseMarginLP = fabTextNote?.layoutParams as? ViewGroup.MarginLayoutParams
        // If the params are not MarginLayoutParams, baseMarginLP is null and the comparison is
        // true. The inner type check then skips the write.
        if (baseMarginLP?.marginEnd != marginEnd && invalidate) {
            fabTextNote?.let { fab ->
                val layoutParams = fab.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.marginEnd = marginEnd
                    // Assigning layoutParams back triggers a new layout pass, so the edited margin
                    // takes effect.
                    fab.layoutParams = layoutParams
                }
            }
        }
        // Level 3 is the value of Log.DEBUG.
        NoteLoggers.untitledLogger.log(
            3, TAG, "twoPane:$isTwoPanel,marginEnd:$marginEnd, invalidate:$invalidate, " +
                    "isZoomWindow:$isZoomWindow"
        )
    }

    fun updateFabMarginBottom(
        activity: Activity,
        isTwoPanel: Boolean,
        currentTabIndex: Int,
        systemBarHeight: Int = systemBarsBottom,
        isZoomWindow: Boolean = false
    ) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "updateFabMarginBottom isTwoPanel=$isTwoPanel,tabIndex=$currentTabIndex,systemBarHeight=$systemBarHeight," +
                    "isZoomWindow=$isZoomWindow"
        )
        // With ConfigUtils.isToDoDeprecated, only the system bar height is added. Otherwise the
        // navigation item height is added as well, except in two-pane on tab 1 outside a zoom
        // window.
        val moreBottom: Int = if (ConfigUtils.isToDoDeprecated) {
            systemBarHeight
        } else {
            if (isTwoPanel) {
                if (currentTabIndex == 1 && !isZoomWindow) {
                    systemBarHeight
                } else {
                    systemBarHeight + activity.resources.getDimensionPixelSize(R.dimen.coui_tool_navigation_item_height)
                }
            } else {
                systemBarHeight + activity.resources.getDimensionPixelSize(R.dimen.coui_tool_navigation_item_height)
            }
        }
        // Unlike marginEnd, the bottom margin is always written, and to both buttons. For example,
        // a 48 px base margin, a 100 px system bar and a 150 px navigation item give bottomMargin
        // 298.
        fabTextNote?.let { fab ->
            val layoutParams = fab.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin =
                    activity.resources.getDimensionPixelOffset(R.dimen.color_floating_button_margin_bottom) + moreBottom
                fab.layoutParams = layoutParams
            }
        }
        fabPaintNote?.let { fab ->
            val layoutParams = fab.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin =
                    activity.resources.getDimensionPixelOffset(R.dimen.color_floating_button_margin_bottom) + moreBottom
                fab.layoutParams = layoutParams
            }
        }
    }
}
