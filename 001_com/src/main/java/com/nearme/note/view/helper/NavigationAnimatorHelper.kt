/*
 * Drives the show and hide animations of an app's bottom bars: a tab bar, a primary tool bar, a
 * secondary tool bar and a search result bar. The init methods must run first. They store the
 * views and build reusable ObjectAnimators that slide a view between 0 and mTranslationY or fade
 * it between alpha 0 and 1. The show and dismiss methods then start those animators, or group them
 * in a fresh AnimatorSet, and attach listeners that set visibility and reset offsets when the
 * motion starts or ends. The WithoutAnim methods put the views straight into the same end states,
 * without animating.
 */
package com.nearme.note.view.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.PathInterpolator
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.bottomnavigation.COUINavigationMenuView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

/**
 * The context is used only to read the hide offset and to build fallback animation targets; every
 * view comes in later through the init methods.
 */
class NavigationAnimatorHelper(
    context: Context
) {

    /**
     * Holds the end-of-dismiss callbacks, shared timings and interpolators. Being inside the
     * class, the helpers can read the private offset through with(helper).
     */
    companion object {
        /** dismissToolNavigation's end (NavigationAnimatorCallback): hides the bar and pushes the view that did not move off screen. */
        @JvmStatic
        fun runDismissToolNavigation(helper: NavigationAnimatorHelper, twoPane: Boolean) {
            with(helper) {
                mToolNavigationView?.visibility = View.GONE
                // In two-pane mode the dismiss slid the whole bar, so only the inner menu is reset
                // here. In single-pane mode the menu slid, so the outer bar is reset. Either way
                // both end up at the offset, which is the starting point the show methods expect.
                if (twoPane) {
                    mToolMenuView?.translationY = mTranslationY
                } else {
                    mToolNavigationView?.translationY = mTranslationY
                }
            }
        }

        /** dismissToolNavigationTwo's end (SwitchableFunction0): hides the bar, runs onEnd, restores the menu offset. */
        @JvmStatic
        fun runDismissToolNavigationTwo(helper: NavigationAnimatorHelper, onEnd: (() -> Unit)?) {
            with(helper) {
                mToolNavigationView?.visibility = View.GONE
                // onEnd runs after the bar is GONE but before the menu offset is restored, so the
                // caller still sees the menu where the animation left it.
                onEnd?.invoke()
                mToolMenuView?.translationY = mTranslationY
            }
        }
        private const val TAG = "NavigationAnimatorHelper"

        /**
         * Each PathInterpolator takes the two control points (x1, y1, x2, y2) of a cubic Bezier
         * easing curve from (0,0) to (1,1); the curves are chosen per direction: tab fades, tool
         * dismiss and tool show.
         */
        private val tabNavAnimInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        private val toolNavDismissAnimInterpolator = PathInterpolator(0.33f, 0f, 0.83f, 0.83f)
        private val toolNaShowAnimInterpolator = PathInterpolator(0.17f, 0.17f, 0.67f, 1f)

        /**
         * A tool show waits 100 ms and then runs 300 ms, so it finishes 400 ms after start(); a
         * tool dismiss runs 230 ms with no delay.
         */
        const val TOOL_NAV_SHOW_ANIM_DELAY = 100L
        const val TOOL_NAV_SHOW_ANIM_DURATION = 300L
        const val TOOL_NAV_DISMISS_ANIM_DURATION = 230L

        /**
         * The tab fade-in delay of 230 ms equals the tool dismiss duration, so when both play
         * together the tab fade of 200 ms starts just as the tool bar finishes, and the whole set
         * ends at 430 ms.
         */
        const val LABEL_NAV_ANIM_DELAY = 230L
        const val LABEL_NAV_ANIM_DURATION = 200L
    }

    /**
     * These curves are used only by the "Two" animators, which slide the whole tab or tool bar.
     */
    private val toolTwoDismissInterpolator: PathInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    private val toolTwoShowInterpolator: PathInterpolator = PathInterpolator(0f, 0f, 0.1f, 1f)

    /**
     * A "Two" show waits 300 ms and runs 400 ms (700 ms in all). The tab "Two" dismiss runs 200 ms
     * and the tool "Two" dismiss runs 400 ms.
     */
    private val TWO_NAV_SHOW_ANIM_DELAY = 300L
    private val TWO_NAV_ANIM_DURATION = 400L
    private val TWO_NAV_DISMISS_ANIM_DURATION = 200L


    /**
     * Set by initTabNavigationAnimator; its first child, when it is a COUINavigationMenuView, is
     * the target of the tab alpha animators.
     */
    @VisibleForTesting
    var mTabNavigationView: COUINavigationView? = null

    @VisibleForTesting
    var mToolNavigationView: COUINavigationView? = null

    @VisibleForTesting
    var mToolNavigationViewSecondary: COUINavigationView? = null

    /**
     * Built once by initSearchResultBarAnimator and left public; no method here starts them.
     */
    var mSearchResultBarShowAnim: ObjectAnimator? = null
    var mSearchResultBarExitAnim: ObjectAnimator? = null
    private var mTabNavigationShowAnim: ObjectAnimator? = null
    private var mTabNavigationDismissAnim: ObjectAnimator? = null

    private var mTabTwoNavigationShowAnim: ObjectAnimator? = null
    private var mTabTwoNavigationDismissAnim: ObjectAnimator? = null


    /**
     * Off-screen distance in pixels, read from a dimension resource, or 0 when no value is
     * obtained. Every dismiss slides to it, the init methods park views at it, and a value of 0
     * makes the slides do nothing.
     */
    private var mTranslationY: Float = context?.resources?.getDimension(R.dimen.tool_navigation_translation) ?: 0f

    private var mToolNavigationShowAnim: ObjectAnimator? = null
    private var mToolNavigationDismissAnim: ObjectAnimator? = null


    private var mTwoNavigationShowAnim: ObjectAnimator? = null
    private var mTwoNavigationDismissAnim: ObjectAnimator? = null

    private var mToolNavigationAlphaShowAnim: ObjectAnimator? = null
    private var mToolNavigationAlphaShowAnimS: ObjectAnimator? = null

    private var mToolNavigationAlphaShowAnimSecondary: ObjectAnimator? = null


    private var mTabNavigationAlphaShowAnim: ObjectAnimator? = null
    private var mToolNavigationAlphaExitAnim: ObjectAnimator? = null

    private var mToolNavigationAlphaExitAnimS: ObjectAnimator? = null
    private var mToolNavigationAlphaExitAnimSecondary: ObjectAnimator? = null
    private var mTabNavigationAlphaExitAnim: ObjectAnimator? = null
    /**
     * True from the start of dismissTabNavigationOnlyAlphaAnim until 100 ms after its fade ends;
     * read through tabNavigationExitAnimRunning.
     */
    internal var mTabNavigationAlphaExitAnimRun = false

    /**
     * Kept only as the context for the fallback COUINavigationView targets built in the init
     * methods.
     */
    private var mContext: Context? = context

    /**
     * The primary tool bar's first child when it is a COUINavigationMenuView, otherwise null. In
     * single-pane mode it is this view, not the bar, that slides.
     */
    internal var mToolMenuView: View? = null
    private var mToolMenuViewShowAnim: ObjectAnimator? = null
    private var mToolMenuViewDismissAnim: ObjectAnimator? = null

    private var mToolMenuViewSecondary: View? = null
    private var mToolMenuViewShowAnimSecondary: ObjectAnimator? = null
    private var mToolMenuViewDismissAnimSecondary: ObjectAnimator? = null


    /**
     * Slides the whole tab bar down by mTranslationY over 200 ms and hides it at the end. It does
     * nothing until initTabNavigationAnimator has built the animator.
     */
    fun dismissTabNavigation() {
        mTabTwoNavigationDismissAnim?.run {
            // The animator is reused, so earlier listeners are dropped first; otherwise an older
            // call's show or hide logic would fire again on this run.
            removeAllListeners()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "Two dismiss Tab : onEnd ")
                    mTabNavigationView?.visibility = View.GONE

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "Two dismiss Tab : onStart ")

                }
            })
            start()
        }
    }

    /**
     * Slides the tab bar back to translation 0 after a 300 ms delay. The bar becomes VISIBLE in
     * the start callback, not at call time.
     */
    fun showTabNavigation(withAnim: Boolean, enterOnlyAlpha: Boolean = false) {
        mTabTwoNavigationShowAnim?.run {
            removeAllListeners()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "Two show Tab : onEnd ")
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "Two show Tab : onStart ")
                    mTabNavigationView?.visibility = View.VISIBLE
                }
            })
            start()

            // end() skips the delay and the motion. The bar lands at 0 and the end callback fires
            // at once, so "no animation" and "alpha-only" callers get an instant placement.
            if (!withAnim || enterOnlyAlpha) {
                end()
                // The menu is made fully opaque, because an alpha-only dismiss may have left it at
                // 0 while the slide does not touch alpha.
                mTabNavigationView?.getCOUINavigationMenuView()?.alpha = 1f
            }
        }
    }

    /**
     * Fades the tab menu to 0 over 200 ms and then hides the bar. It does nothing if the tab bar
     * had no menu view at init.
     */
    fun dismissTabNavigationOnlyAlphaAnim() {
        mTabNavigationAlphaExitAnim?.apply {
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The GONE step and the flag reset are posted 100 ms after the fade. The flag
                    // therefore stays true for about 300 ms in all, and a show started in that
                    // window must cope with a late GONE.
                    mTabNavigationView?.postDelayed({
                        mTabNavigationView?.visibility = View.GONE
                        mTabNavigationAlphaExitAnimRun = false
                        NoteLoggers.untitledLogger.debug(TAG, "mTabNavigationView gone ")
                    }, 100)
                }
            })
            // The flag is raised before start() so that a check made during the fade already
            // reports the exit as running.
            mTabNavigationAlphaExitAnimRun = true
            start()
        }
    }

    /**
     * Fades the tab menu from 0 to 1 after a 230 ms delay, making the bar VISIBLE when the fade
     * starts.
     */
    fun showTabNavigationOnlyAlphaAnim(withAnim: Boolean, enterOnlyAlpha: Boolean) {
        mTabNavigationAlphaShowAnim?.apply {
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mTabNavigationView?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // This covers the posted GONE from dismissTabNavigationOnlyAlphaAnim landing
                    // during this fade; the bar is made visible again once the fade is done.
                    if (mTabNavigationView?.visibility == View.GONE) {
                        mTabNavigationView?.visibility = View.VISIBLE
                    }
                }
            })
            startDelay = LABEL_NAV_ANIM_DELAY
            start()
            // The fade plays only when withAnim and enterOnlyAlpha are both true. For example,
            // withAnim = true with enterOnlyAlpha = false jumps straight to alpha 1.
            if (!withAnim || !enterOnlyAlpha) {
                end()
                // In the instant case the bar is also pulled back to translation 0, undoing any
                // slide left by dismissTabNavigation.
                mTabNavigationView?.translationY = 0.0f
            }
        }
    }

    /**
     * Slides the whole primary tool bar down to mTranslationY over 400 ms and then runs the
     * companion end step. With withAnim false, that end step runs at once and the bar is simply
     * hidden in place.
     */
    fun dismissToolNavigationTwo(withAnim: Boolean = true, onEnd: (() -> Unit)? = null) {
        // The end logic is in one lambda so the animated and instant paths leave the same state:
        // bar GONE, onEnd run, menu offset restored.
        val callBack: () -> Unit = { runDismissToolNavigationTwo(this, onEnd) }
        if (withAnim) {
            mTwoNavigationDismissAnim?.apply {
                removeAllListeners()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        callBack.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                start()
            }
        } else {
            callBack.invoke()
        }
    }

    /**
     * Hides the primary tool bar, running the companion end step and then endBlock, either after a
     * new AnimatorSet finishes or right away when withAnim is false.
     */
    fun dismissToolNavigation(
        twoPane: Boolean = false,
        withAnim: Boolean = true,
        endBlock: (() -> Unit)? = null
    ) {
        val callBack: () -> Unit = { runDismissToolNavigation(this, twoPane) }
        if (withAnim) {
            AnimatorSet().apply {
                // playTogether returns Unit, so the let never yields null and the elvis branch
                // runs only when no tab fade-in animator exists. With a tab menu present, the tool
                // menu slides and fades out while the tab menu fades back in. twoPane then still
                // chooses the reset in the end step, but not which views animate.
                mTabNavigationAlphaShowAnim?.let {
                    playTogether(
                        mToolNavigationAlphaExitAnim,
                        mToolMenuViewDismissAnim,
                        it
                    )
                } ?: if (twoPane) {
                    // In two-pane mode the whole bar slides; otherwise only the inner menu view
                    // does. The alpha fade always targets the menu, or the fallback view.
                    playTogether(mToolNavigationAlphaExitAnim, mToolNavigationDismissAnim)
                } else {
                    playTogether(mToolNavigationAlphaExitAnim, mToolMenuViewDismissAnim)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        callBack.invoke()
                        endBlock?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                start()
            }
        } else {
            // The instant path keeps the same order as the animated one: state reset first, then
            // the caller's block.
            callBack.invoke()
            endBlock?.invoke()
        }
    }

    /**
     * Always animated: fades the menu and slides both the bar and the menu down together, then
     * hides the bar and runs endBlock.
     */
    fun dismissToolNavigationByToDoDeprecated(endBlock: (() -> Unit)? = null) {
        val callBack: () -> Unit = {
            mToolNavigationView?.visibility = View.GONE
            mToolMenuView?.translationY = mTranslationY
        }
        AnimatorSet().apply {
            playTogether(
                mToolNavigationAlphaExitAnim,
                mToolNavigationDismissAnim,
                mToolMenuViewDismissAnim
            )

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    callBack.invoke()
                    endBlock?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Slides the whole primary tool bar up to 0 after a 300 ms delay. onStart runs from the start
     * callback, block from the end callback.
     */
    fun showToolNavigationTwo(onStart: (() -> Unit)? = null, block: (() -> Unit)? = null) {
        mTwoNavigationShowAnim?.apply {
            removeAllListeners()
            addListener(object : Animator.AnimatorListener {
                // At start the bar and menu are put fully in place and opaque. Only the outer bar
                // moves, so the menu must not be left at the offset or transparent from an earlier
                // dismiss.
                override fun onAnimationStart(animation: Animator) {
                    mToolNavigationView?.visibility = View.VISIBLE
                    mToolNavigationView?.translationY = 0f
                    mToolMenuView?.translationY = 0f
                    mToolMenuView?.alpha = 1f
                    mToolNavigationView?.setItemLayoutType(1)
                    onStart?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (block != null) {
                        block.invoke()
                    }

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            start()

        }
    }

    /**
     * Shows the primary tool bar with a new AnimatorSet, making it VISIBLE when the set starts;
     * onEnd and onStart are passed through to the set's callbacks.
     */
    fun showToolNavigation(
        twoPane: Boolean = false,
        onEnd: (() -> Unit)? = null,
        onStart: (() -> Unit)? = null
    ) {
        AnimatorSet().apply {
            // As in dismissToolNavigation, this path is taken whenever a tab fade-out animator
            // exists. The tool menu then slides and fades in while the tab menu fades out: the tab
            // fade takes 200 ms and the tool show ends at 400 ms.
            mTabNavigationAlphaExitAnim?.let {
                playTogether(mToolNavigationAlphaShowAnim, mToolMenuViewShowAnim, it)
            } ?: if (twoPane) {
                // Before the whole bar slides in two-pane mode, the menu is snapped to 0 so it
                // does not arrive still offset inside the bar. The else branch does the reverse
                // for the single-pane menu slide.
                mToolMenuView?.translationY = 0f
                playTogether(mToolNavigationAlphaShowAnim, mToolNavigationShowAnim)
            } else {
                mToolNavigationView?.translationY = 0f
                playTogether(mToolNavigationAlphaShowAnim, mToolMenuViewShowAnim)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationStart(animation: Animator) {
                    mToolNavigationView?.visibility = View.VISIBLE
                    onStart?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * Always animated: fades the menu in and slides both the bar and the menu up together. The
     * menu offset is cleared in the start callback.
     */
    fun showToolNavigationByToDoDeprecated(onEnd: (() -> Unit)? = null, onStart: (() -> Unit)? = null) {
        AnimatorSet().apply {
            playTogether(
                mToolNavigationAlphaShowAnim,
                mToolNavigationShowAnim,
                mToolMenuViewShowAnim
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
                override fun onAnimationStart(animation: Animator) {
                    mToolNavigationView?.visibility = View.VISIBLE
                    mToolMenuView?.translationY = 0f
                    onStart?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Swaps the secondary tool bar out for the primary one. The secondary menu slides down and
     * fades out, and the secondary bar is hidden by that fade animator's own end listener. The
     * primary menu fades back in after 230 ms.
     */
    fun dismissToolNavigationSecondary(
        withAnim: Boolean = true,
        onEnd: (() -> Unit)? = null
    ) {
        AnimatorSet().apply {
            // These animators are built by initToolNavigationAnimatorSecondary, which must have
            // run first.
            playTogether(
                mToolMenuViewDismissAnimSecondary,
                mToolNavigationAlphaExitAnimSecondary,
                mToolNavigationAlphaShowAnimS
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "dismiss: onEnd ")
                    onEnd?.invoke()
                }
                override fun onAnimationStart(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "dismiss: onStart ")
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
            // With withAnim false the set is still started and then ended at once, so every
            // child's start and end callbacks, including the one that hides the secondary bar, run
            // right away.
            if (!withAnim) {
                end()
            }
        }
    }

    /**
     * Swaps the primary tool menu out for the secondary bar. The primary menu fades out over 200
     * ms while the secondary bar fades in and its menu slides up, both after a 100 ms delay and
     * over 300 ms.
     */
    @SuppressLint("RestrictedApi")
    fun showToolNavigationSecondary(
        twoPane: Boolean = false,
        onStart: (() -> Unit)? = null,
        block: (() -> Unit)? = null
    ) {
        AnimatorSet().apply {
            playTogether(
                mToolNavigationAlphaExitAnimS,
                mToolNavigationAlphaShowAnimSecondary,
                mToolMenuViewShowAnimSecondary
            )
            addListener(object : Animator.AnimatorListener {
                // The end callback pins the final values, so an interrupted or ended-early run
                // still leaves the secondary bar opaque and in place.
                override fun onAnimationEnd(animation: Animator) {
                    mToolMenuViewSecondary?.translationY = 0f
                    mToolNavigationViewSecondary?.alpha = 1f
                    if (block != null) {
                        block.invoke()
                    }
                    NoteLoggers.untitledLogger.debug(TAG, "show:  onEnd ")
                }

                // The start callback resets the secondary views to the hidden pose: bar VISIBLE
                // but transparent, menu at the offset. The animators then run from a known state
                // even if an earlier swap was cut short.
                override fun onAnimationStart(animation: Animator) {
                    NoteLoggers.untitledLogger.debug(TAG, "show:  onStart ")
                    mToolNavigationViewSecondary?.visibility = View.VISIBLE
                    mToolNavigationViewSecondary?.alpha = 0f
                    mToolMenuViewSecondary?.alpha = 1f
                    mToolMenuViewSecondary?.translationY = mTranslationY
                    onStart?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * Fades parentView out over 230 ms and slides it down by its own height, then hides it and
     * runs onEnd. A null view is ignored.
     */
    fun hideViewTogether(parentView: View?, onEnd: (() -> Unit)? = null) {
        parentView ?: return

        val viewAhphaAnimation = ObjectAnimator.ofFloat(parentView, View.ALPHA, 1f, 0f).apply {
            duration = TOOL_NAV_DISMISS_ANIM_DURATION
        }

        // No duration is set on this animator, so it takes the ValueAnimator default of 300 ms and
        // the set ends after about 300 ms. A view that has not been laid out has height 0 and only
        // fades.
        val translationViewAnimation = ObjectAnimator.ofFloat(parentView, View.TRANSLATION_Y, parentView.height.toFloat()).apply {
            interpolator = toolNavDismissAnimInterpolator
        }

        AnimatorSet().apply {
            playTogether(viewAhphaAnimation, translationViewAnimation)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    parentView.visibility = View.GONE
                    onEnd?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    @SuppressLint("RestrictedApi")
    fun showViewTogether(
        parentView: View?,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ) {
        // Before animating parentView, the primary tool bar and its menu are snapped to their
        // shown state without animation.
        parentView ?: return

        mToolMenuView?.translationY = 0f
        mToolMenuView?.alpha = 1f

        mToolNavigationView?.translationY = 0f
        mToolNavigationView?.visibility = View.VISIBLE

        // The view starts at the tool offset and is then faded and slid to 0 over 300 ms after a
        // 100 ms delay, so it is fully shown 400 ms after the call.
        parentView.translationY = mTranslationY
        // 位移 + 透明动画
        val viewAlphaAnimation =
            ObjectAnimator.ofFloat(parentView, View.ALPHA, 0f, 1f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
            }
        val translationViewAnimation =
            ObjectAnimator.ofFloat(parentView, View.TRANSLATION_Y, 0f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
            }

        AnimatorSet().apply {
            playTogether(viewAlphaAnimation, translationViewAnimation)

            // Two listeners are attached: the first makes the view VISIBLE and runs onStart, the
            // second runs onEnd. Both fire on the same set.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    parentView.visibility = View.VISIBLE
                    onStart?.invoke()
                }
            })

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * Puts the primary tool bar straight into its shown state, as it is when a show animation
     * ends.
     */
    fun showToolNavigationWithoutAnim(){
        NoteLoggers.untitledLogger.debug(TAG, "showToolNavigationWithoutAnim: ")
        mToolNavigationView?.visibility = View.VISIBLE
        mToolNavigationView?.translationY = 0f
        mToolMenuView?.translationY = 0f
        mToolMenuView?.alpha = 1f
    }


    /**
     * Reports the flag kept by dismissTabNavigationOnlyAlphaAnim. It is never null, despite the
     * nullable type.
     */
    fun tabNavigationExitAnimRunning(): Boolean? {
        NoteLoggers.untitledLogger.debug(TAG, "tabNavigationExitAnimRunning $mTabNavigationAlphaExitAnimRun")
        return mTabNavigationAlphaExitAnimRun
    }


    /**
     * Stores the tab bar and rebuilds all tab animators on every call, replacing earlier ones
     * without cancelling them.
     */
    fun initTabNavigationAnimator(tabNavigationView: COUINavigationView?) {
        mTabNavigationView = tabNavigationView
        // The alpha animators need the inner COUINavigationMenuView. When the first child is
        // anything else they stay unset, which also switches dismissToolNavigation and
        // showToolNavigation to their single-bar branches.
        val menuView = if (mTabNavigationView?.getChildAt(0) is COUINavigationMenuView) {
            mTabNavigationView?.getChildAt(0)
        } else {
            null
        }

        if (menuView != null) {
            mTabNavigationAlphaShowAnim =
                ObjectAnimator.ofFloat(menuView, View.ALPHA, 0f, 1f).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = tabNavAnimInterpolator
                    startDelay = LABEL_NAV_ANIM_DELAY
                }

            mTabNavigationAlphaExitAnim =
                ObjectAnimator.ofFloat(menuView, View.ALPHA, 1f, 0f).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = tabNavAnimInterpolator
                }
        }

        // Tab slides use the 230 ms delay and 200 ms duration. The "Two" variants use a 300 ms
        // delay with 400 ms for showing and 200 ms for dismissing.
        mTabNavigationView?.let { navigationView ->
            // 显隐动画
            mTabNavigationShowAnim =
                ObjectAnimator.ofFloat(navigationView, View.TRANSLATION_Y, 0f).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = toolNaShowAnimInterpolator
                    startDelay = LABEL_NAV_ANIM_DELAY
                }
            mTabNavigationDismissAnim =
                ObjectAnimator.ofFloat(navigationView, View.TRANSLATION_Y, mTranslationY).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = toolNavDismissAnimInterpolator
                }

            mTabTwoNavigationShowAnim =
                ObjectAnimator.ofFloat(navigationView, View.TRANSLATION_Y, 0f).apply {
                    duration = TWO_NAV_ANIM_DURATION
                    interpolator = toolTwoShowInterpolator
                    startDelay = TWO_NAV_SHOW_ANIM_DELAY
                }
            mTabTwoNavigationDismissAnim =
                ObjectAnimator.ofFloat(navigationView, View.TRANSLATION_Y, mTranslationY).apply {
                    duration = TWO_NAV_DISMISS_ANIM_DURATION
                    interpolator = toolNavDismissAnimInterpolator
                }
        }
    }

    @SuppressLint("RestrictedApi")
    fun initSearchResultBarAnimator(searchResult: View?) {
        // Built only once: later calls, even with a different view, keep the first view's
        // animators.
        if (searchResult != null && mSearchResultBarShowAnim == null) {
            mSearchResultBarShowAnim =
                ObjectAnimator.ofFloat(searchResult, View.TRANSLATION_Y, 0f).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = toolTwoShowInterpolator
                    startDelay = TWO_NAV_SHOW_ANIM_DELAY
                }
            mSearchResultBarExitAnim =
                ObjectAnimator.ofFloat(searchResult, View.TRANSLATION_Y, 0f).apply {
                    duration = LABEL_NAV_ANIM_DURATION
                    interpolator = toolNavDismissAnimInterpolator
                }
        }
    }

    /**
     * Stores the primary tool bar, parks it and its menu at the off-screen offset, and builds
     * every primary tool animator. It must run before any primary tool show or dismiss, and before
     * initToolNavigationAnimatorSecondary, which also animates mToolMenuView.
     */
    @SuppressLint("RestrictedApi")
    fun initToolNavigationAnimator(toolNavigationView: COUINavigationView) {
        mToolNavigationView = toolNavigationView
        mToolNavigationView?.translationY = mTranslationY


        // Only a COUINavigationMenuView first child becomes the slide and fade target. Otherwise
        // mToolMenuView stays null, or keeps a value from an earlier call.
        if (mToolNavigationView?.getChildAt(0) is COUINavigationMenuView) {
            mToolMenuView = mToolNavigationView?.getChildAt(0)
            mToolMenuView?.translationY = mTranslationY
        }

        // 位移 + 透明动画

        mToolNavigationAlphaShowAnim =
            ObjectAnimator.ofFloat((mToolMenuView ?: COUINavigationView(mContext)), View.ALPHA, 0f, 1f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
            }

        // When no menu view exists, the fade animators target a new COUINavigationView that this
        // class never adds to any layout. The animators are then still non-null for the
        // AnimatorSets, but their fades show nothing.
        mToolNavigationAlphaExitAnim =
            ObjectAnimator.ofFloat((mToolMenuView ?: COUINavigationView(mContext)), View.ALPHA, 1f, 0f).apply {
                duration = TOOL_NAV_DISMISS_ANIM_DURATION
                interpolator = toolNavDismissAnimInterpolator
            }

        // 显隐动画
        mToolMenuViewShowAnim =
            ObjectAnimator.ofFloat(mToolMenuView, View.TRANSLATION_Y, 0f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
            }
        // Menu-level slides, used when only the menu moves inside a fixed bar.
        mToolMenuViewDismissAnim =
            ObjectAnimator.ofFloat(mToolMenuView, View.TRANSLATION_Y, mTranslationY).apply {
                duration = TOOL_NAV_DISMISS_ANIM_DURATION
                interpolator = toolNavDismissAnimInterpolator
            }

        // Bar-level slides, used in two-pane mode and by the "ByToDoDeprecated" methods.
        mToolNavigationShowAnim =
            ObjectAnimator.ofFloat(mToolNavigationView, View.TRANSLATION_Y, 0f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
            }
        mToolNavigationDismissAnim =
            ObjectAnimator.ofFloat(mToolNavigationView, View.TRANSLATION_Y, mTranslationY).apply {
                duration = TOOL_NAV_DISMISS_ANIM_DURATION
                interpolator = toolNavDismissAnimInterpolator
            }

        // Slower bar-level slides, used only by showToolNavigationTwo and
        // dismissToolNavigationTwo.
        mTwoNavigationShowAnim =
            ObjectAnimator.ofFloat(mToolNavigationView, View.TRANSLATION_Y, 0f).apply {
                duration = TWO_NAV_ANIM_DURATION
                interpolator = toolTwoShowInterpolator
                startDelay = TWO_NAV_SHOW_ANIM_DELAY
            }
        mTwoNavigationDismissAnim =
            ObjectAnimator.ofFloat(mToolNavigationView, View.TRANSLATION_Y, mTranslationY).apply {
                duration = TWO_NAV_ANIM_DURATION
                interpolator = toolTwoDismissInterpolator
            }
    }

    /**
     * Puts the primary and secondary tool bars straight into the parked state the init methods set
     * up: GONE, offset, menu transparent.
     */
    fun hideToolNavigationWithoutAnim() {
        NoteLoggers.untitledLogger.debug(TAG, "hideToolNavigationWithoutAnim: ")
        mToolNavigationView?.visibility = View.GONE
        mToolNavigationView?.translationY = mTranslationY
        mToolMenuView?.translationY = mTranslationY
        mToolMenuView?.alpha = 0f

        mToolNavigationViewSecondary?.visibility = View.GONE
        mToolNavigationViewSecondary?.translationY = mTranslationY
        mToolMenuViewSecondary?.translationY = mTranslationY
        mToolMenuViewSecondary?.alpha = 0f
    }


    @SuppressLint("RestrictedApi")
    fun initToolNavigationAnimatorSecondary(toolNavigationViewSecondary: COUINavigationView) {
        // Stores the secondary tool bar, parks it and its menu at the offset, and builds the
        // animators for both swap directions. The listeners attached here only log, except on the
        // secondary fade-out.
        NoteLoggers.untitledLogger.debug(TAG, "initToolNavigationAnimatorSecondary: ")
        mToolNavigationViewSecondary = toolNavigationViewSecondary
        mToolNavigationViewSecondary?.translationY = mTranslationY


        // Only a COUINavigationMenuView first child becomes the secondary menu. Otherwise the
        // slide animators below get a null target.
        if (mToolNavigationViewSecondary?.getChildAt(0) is COUINavigationMenuView) {
            mToolMenuViewSecondary = mToolNavigationViewSecondary?.getChildAt(0)
            mToolMenuViewSecondary?.translationY = mTranslationY
        }

        // 位移 + 透明动画

        mToolNavigationAlphaShowAnimSecondary =
            ObjectAnimator.ofFloat((mToolNavigationViewSecondary ?: COUINavigationView(mContext)), View.ALPHA, 0f, 1f).apply {
                // This fade targets the secondary bar itself, not its menu, so the whole secondary
                // bar fades in.
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 2:  onEnd ")
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 2:  onStart ")
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })

            }

        // 显隐动画
        mToolMenuViewShowAnimSecondary =
            ObjectAnimator.ofFloat(mToolMenuViewSecondary, View.TRANSLATION_Y, 0f).apply {
                duration = TOOL_NAV_SHOW_ANIM_DURATION
                interpolator = toolNaShowAnimInterpolator
                startDelay = TOOL_NAV_SHOW_ANIM_DELAY
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 3:  onEnd ")
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 3:  onStart ")
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            }

        // This fade and mToolNavigationAlphaShowAnimS animate the primary menu. They capture
        // whatever mToolMenuView is at this moment, so the primary init must come first or they
        // animate a detached fallback view.
        mToolNavigationAlphaExitAnimS =
            ObjectAnimator.ofFloat((mToolMenuView ?: COUINavigationView(mContext)), View.ALPHA, 1f, 0f).apply {
                duration = LABEL_NAV_ANIM_DURATION
                interpolator = tabNavAnimInterpolator
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 1:  onEnd ")
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "show 1:  onStart ")
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            }


        // region 隐藏
        mToolMenuViewDismissAnimSecondary =
            ObjectAnimator.ofFloat(mToolMenuViewSecondary, View.TRANSLATION_Y, mTranslationY).apply {
                duration = TOOL_NAV_DISMISS_ANIM_DURATION
                interpolator = toolNavDismissAnimInterpolator
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 1:  onEnd ")
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 1:  onStart ")
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            }

        // The fade targets the secondary menu, and its end listener also hides the secondary bar.
        // Every run of this animator, from any set, leaves that bar GONE.
        mToolNavigationAlphaExitAnimSecondary =
            ObjectAnimator.ofFloat((mToolMenuViewSecondary ?: COUINavigationView(mContext)), View.ALPHA, 1f, 0f).apply {
                duration = TOOL_NAV_DISMISS_ANIM_DURATION
                interpolator = toolNavDismissAnimInterpolator
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 2:  onEnd ")
                        mToolNavigationViewSecondary?.alpha = 0f
                        mToolNavigationViewSecondary?.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 2:  onStart ")
                        // The secondary bar is made opaque at start so that the menu fade is what
                        // the user sees, not the bar's alpha left from an earlier swap.
                        mToolNavigationViewSecondary?.alpha = 1f
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            }

        // Fades the primary menu back in after 230 ms, once the 230 ms secondary dismiss has
        // finished.
        mToolNavigationAlphaShowAnimS =
            ObjectAnimator.ofFloat((mToolMenuView ?: COUINavigationView(mContext)), View.ALPHA, 0f, 1f).apply {
                duration = LABEL_NAV_ANIM_DURATION
                interpolator = tabNavAnimInterpolator
                startDelay = LABEL_NAV_ANIM_DELAY
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 3:  onEnd ")
                    }

                    override fun onAnimationStart(animation: Animator) {
                        NoteLoggers.untitledLogger.debug(TAG, "dismiss 3:  onStart ")
                        // The start callback forces the primary menu to 0 so the fade-in begins
                        // from transparent, whatever alpha it was left at.
                        mToolMenuView?.alpha = 0f
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            }
        // endregion

    }

    /**
     * Snaps all four tool views to translation 0, then changes visibility and alpha only outside
     * selection mode.
     */
    fun showToolNavigationWithoutAnim(isSelectionMode: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "showToolNavigationWithoutAnim: (boolean) ")
        mToolNavigationView?.translationY = 0f
        mToolMenuView?.translationY = 0f
        mToolNavigationViewSecondary?.translationY = 0f
        mToolMenuViewSecondary?.translationY = 0f

        // Outside selection mode the primary bar is shown and the secondary is hidden. In
        // selection mode, visibility and alpha stay as they were and only the offsets are cleared.
        if (!isSelectionMode) {
            mToolNavigationView?.visibility = View.VISIBLE
            mToolMenuView?.alpha = 1f

            mToolNavigationViewSecondary?.visibility = View.GONE
            mToolMenuViewSecondary?.alpha = 0f
        }
    }
}
