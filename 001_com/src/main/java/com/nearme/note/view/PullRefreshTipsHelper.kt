/*
 * Shows a short feedback strip above a RecyclerView, inflated from a ViewStub the first time it is
 * needed. showTopTips sets the text, then posts two tasks to the main-thread handler in order: one
 * slides the list down, and one grows and fades in the strip. When the appear animation ends, a
 * delayed task starts the disappear animation, which collapses the strip and slides the list back
 * to 0. The two flags and the shared handler decide whether hideTopTipsImmediately shortens the
 * wait or posts the disappear task at once, and onDestroy drops any pending tasks.
 */
package com.nearme.note.view

import com.oplus.note.logger.NoteLoggers
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.MyApplication
import com.nearme.note.main.RefreshTipsCallback
import com.ixlalor.note.R
/**
 * The ViewStub is inflated lazily by initTopTips, and topMargin is passed through to it unchanged.
 * The helper registers itself with the given lifecycle on construction, so onDestroy runs without
 * the caller having to wire it up.
 */
class PullRefreshTipsHelper(
    private var mViewStub: ViewStub?,
    private var mTopMargin: Int? = 0,
    private var recyclerView: RecyclerView,
    private var mCallback: RefreshTipsCallback?,
    lifecycle: Lifecycle
) : LifecycleObserver {
    private val mUIHandler = Handler(Looper.getMainLooper())
    private var mTopTipsLayout: RelativeLayout? = null
    private var mTopTipsLayoutParams: ViewGroup.LayoutParams? = null
    private var mTopTipsContent: TextView? = null
    private var mTopTipsContentLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Delay between the end of the appear animation and the disappear task. showTopTips resets it
     * to 2000 ms, and a hide during the appear animation sets it to 0.
     */
    private var mDisappearDuration: Long = DEFAULT_DISAPPEAR_DURATION
    private var mIsAppearAnimationRunning = false
    /**
     * Duration set by the last hideTopTipsImmediately call. It is not cleared afterwards, so later
     * disappear animations keep using it until another hide call replaces it.
     */
    private var mCustomDuration: Long? = null
    /**
     * Set true when an appear animation starts and false when a disappear animation starts; both
     * hide paths check it first.
     */
    var mIsOperationFeedbackTopTipOnScreen = false
    private var mLifecycle: Lifecycle

    companion object {
        private const val TAG = "PullRefreshTipsHelper"
        private const val DEFAULT_DISAPPEAR_DURATION = 2000L
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION = 500L // 状态栏动画时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_ALPHA_DURATION =
            500L // 状态栏透明动画时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_HEIGHT_CHANGE_DURATION =
            500L //状态栏内内容高度变化时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_ALPHA_DURATION =
            260L //状态栏内内容透明动画时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_ALPHA_DELAY_DURATION =
            130L // 状态栏内内容透明度动画初始延时时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_RECYCLER_VIEW_TRANSLATION_DURATION =
            500L // RecyclerView 滚动动画时长
        private const val DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_DISAPPEAR_ALPHA_DURATION =
            170L //状态栏内内容透明消失时长

        private val DEFAULT_ANIMATION_INTERPOLATOR =
            PathInterpolator(0.3F, 0.00e+00f, 0.1f, 1.00e+00f)
        private const val DEFAULT_ALPHA_PROPERTY_NAME = "alpha"
        private const val DEFAULT_TRANSLATE_Y_PROPERTY_NAME = "translationY"

    }

    init {
        mLifecycle = lifecycle
        mLifecycle.addObserver(this)
    }

    /**
     * Runs only while the views are still null, because a ViewStub can be inflated once. The strip
     * starts at height 0 and alpha 0 so that the appear animation grows it from nothing.
     */
    private fun initTopTips(viewStub: ViewStub?, topMargin: Int? = 0) {
        viewStub?.apply {
            mTopTipsLayout = this.inflate() as? RelativeLayout
            mTopTipsContent =
                mTopTipsLayout?.findViewById(R.id.operation_feedback_top_tips_content) as TextView?
            mTopTipsLayoutParams = mTopTipsLayout!!.layoutParams
            //调整状态栏的高度
            if (mTopTipsLayoutParams is CoordinatorLayout.LayoutParams) {
                (mTopTipsLayoutParams as CoordinatorLayout.LayoutParams).apply {
                    height = 0
                    // The dimension resource is used only when topMargin is null; the default
                    // argument 0 gives a margin of 0, not the resource value.
                    this.topMargin = topMargin ?: (0 + MyApplication.appContext.resources.getDimensionPixelOffset(R.dimen.top_tips_operation_feedback_margin_top))
                }
            } else if (mTopTipsLayoutParams is FrameLayout.LayoutParams) {
                (mTopTipsLayoutParams as FrameLayout.LayoutParams).apply {
                    height = 0
                    this.topMargin = topMargin ?:(0 + MyApplication.appContext.resources.getDimensionPixelOffset(R.dimen.top_tips_operation_feedback_margin_top))
                }
            }
            mTopTipsLayout?.apply {
                layoutParams = mTopTipsLayoutParams
                alpha = 0F
            }
            mTopTipsContent?.apply {
                alpha = 0F
            }
            // The content's top margin is what valueAnimator2 animates, so its params must be
            // RelativeLayout params.
            mTopTipsContentLayoutParams = mTopTipsContent?.layoutParams as RelativeLayout.LayoutParams
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drops pending scroll, appear and disappear tasks; animators that are already running are
        // not cancelled here.
        mUIHandler.removeCallbacksAndMessages(null)
    }

    fun hideTopTipsImmediately(duration: Long? = null) {
        if (mIsOperationFeedbackTopTipOnScreen) {
            mCustomDuration = duration
            // While the strip is still growing, posting the disappear task now would overlap the
            // two animations. Setting the delay to 0 makes onAnimationEnd post it right after the
            // appear animation finishes.
            if (mIsAppearAnimationRunning) {
                mDisappearDuration = 0L
            } else {
                mUIHandler.post(runAutoDisAppearRunnable)
            }
        }
    }

    private val runAutoDisAppearRunnable = Runnable {
        // Guards against a second queued copy running after a disappear animation has already
        // cleared the flag.
        if (mIsOperationFeedbackTopTipOnScreen) {
            topTipsDisappearAnimation()
        }
    }

    fun showTopTips(msg: String?) {
        if (msg.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "showTopTips msg is null or empty"
            )
            return
        }
        // Re-checks on every call, so the stub is inflated only on the first call that has a
        // message.
        if (mTopTipsContent == null || mTopTipsLayout == null) {
            initTopTips(mViewStub, mTopMargin)
        }
        mTopTipsContent?.text = msg
        mUIHandler.post(runListViewScrollRunnable)
        // Clears a 0 delay left by an earlier hide during an appear animation.
        mDisappearDuration = DEFAULT_DISAPPEAR_DURATION
        // Posted after the scroll task on the same handler, so the list starts moving before the
        // strip appears.
        mUIHandler.post(runAutoAppearRunnable)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private val runListViewScrollRunnable = Runnable {
        // The list moves down by the strip height plus the list padding, leaving room for the
        // fully grown strip.
        val rvTranslationYOffset =
            MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.top_tips_operation_feedback_height) + MyApplication.appContext.resources.getDimensionPixelSize(
                R.dimen.list_to_ex_top_padding
            ).toFloat()
        val objectAnimatorRV =
            ObjectAnimator.ofFloat(
                recyclerView, DEFAULT_TRANSLATE_Y_PROPERTY_NAME,
                rvTranslationYOffset
            )
                .setDuration(DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_RECYCLER_VIEW_TRANSLATION_DURATION)
        objectAnimatorRV.interpolator = DEFAULT_ANIMATION_INTERPOLATOR
        objectAnimatorRV.start()
    }

    private val runAutoAppearRunnable = Runnable {
        topTipsAppearAnimation()
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun topTipsAppearAnimation() {
        // The log text names the disappear animation even though this is the appear path.
        if (mTopTipsContent == null || mTopTipsLayout == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "topTipsDisappearAnimation view not init!")
            return
        }
        val valueAnimator = ValueAnimator.ofInt(
            0,
            MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.top_tips_operation_feedback_height)
        )
        valueAnimator.duration = DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION
        valueAnimator.addUpdateListener {
            mTopTipsLayoutParams!!.height = it.animatedValue as Int
            mTopTipsLayout!!.layoutParams = mTopTipsLayoutParams
        }
        // This animator drives the content's top margin rather than a height, so the text moves
        // down inside the strip as the strip grows.
        val valueAnimator2 = ValueAnimator.ofInt(
            0,
            MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.top_tips_operation_feedback_content_height)
        )
        valueAnimator2.duration = DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION
        valueAnimator2.addUpdateListener {
            mTopTipsContentLayoutParams!!.topMargin = it.animatedValue as Int
            mTopTipsContent!!.layoutParams = mTopTipsContentLayoutParams
        }

        val objectAnimator1 = ObjectAnimator.ofFloat(
            mTopTipsLayout,
            DEFAULT_ALPHA_PROPERTY_NAME,
            0F,
            1F
        ).setDuration(DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_ALPHA_DURATION)
        val objectAnimator2 = ObjectAnimator.ofFloat(
            mTopTipsContent,
            DEFAULT_ALPHA_PROPERTY_NAME,
            0F,
            1F
        ).setDuration(DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_ALPHA_DURATION)
        // With the 130 ms delay and 260 ms duration, the text fade runs from 130 ms to 390 ms,
        // finishing before the 500 ms height and alpha animations.
        objectAnimator2.startDelay = DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_ALPHA_DELAY_DURATION



        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimator1, valueAnimator, objectAnimator2,  valueAnimator2)
        // Setting the interpolator on the set applies it to all four child animators.
        animatorSet.interpolator = DEFAULT_ANIMATION_INTERPOLATOR
        //全部做完之后postDelay主动消失
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mIsOperationFeedbackTopTipOnScreen = true
                mIsAppearAnimationRunning = true
                // Cancels an auto-hide left by a previous tip, so a new tip restarts its full
                // display time.
                mUIHandler.removeCallbacks(runAutoDisAppearRunnable) //先移除旧的任务
                mCallback?.onTipsShowing(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                mIsAppearAnimationRunning = false
                // With the defaults, the strip takes 500 ms to appear and stays for 2000 ms, so
                // the disappear animation starts about 2.5 s after the appear animation starts.
                mUIHandler.postDelayed(runAutoDisAppearRunnable, mDisappearDuration)
            }

            override fun onAnimationCancel(animation: Animator) {
                mCallback?.onTipsShowing(false)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun topTipsDisappearAnimation() {
        if (mTopTipsContent == null || mTopTipsLayout == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "topTipsDisappearAnimation view not init!")
            return
        }
        val valueAnimator = ValueAnimator.ofInt(
            MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.top_tips_operation_feedback_height),
            0
        )
        // Example: hideTopTipsImmediately(300) makes the height, margin, list and objectAnimator3
        // animations 300 ms long, and halves objectAnimator2 to 150 ms. With no custom value,
        // these take 500 ms and objectAnimator2 takes 170 ms.
        valueAnimator.duration = mCustomDuration ?: DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION
        valueAnimator.addUpdateListener {
            mTopTipsLayoutParams!!.height = it.animatedValue as Int
            mTopTipsLayout!!.layoutParams = mTopTipsLayoutParams
        }

        val valueAnimator2 = ValueAnimator.ofInt(
            MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.top_tips_operation_feedback_content_height),
            0
        )
        valueAnimator2.duration = mCustomDuration ?: DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION
        valueAnimator2.addUpdateListener {
            mTopTipsContentLayoutParams!!.topMargin = it.animatedValue as Int
            mTopTipsContent!!.layoutParams = mTopTipsContentLayoutParams
        }

        val objectAnimator2 = ObjectAnimator.ofFloat(
            mTopTipsContent,
            DEFAULT_ALPHA_PROPERTY_NAME,
            1F,
            0F
        ).setDuration(DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_CONTENT_DISAPPEAR_ALPHA_DURATION)
        mCustomDuration?.let { duration ->
            objectAnimator2.duration = duration / 2
        }

        // objectAnimator3 and objectAnimator2 both animate the content's alpha from 1 to 0 in
        // parallel, with different durations. The layout's own alpha is not animated here, so the
        // strip hides by collapsing its height to 0.
        val objectAnimator3 = ObjectAnimator.ofFloat(
            mTopTipsContent,
            DEFAULT_ALPHA_PROPERTY_NAME,
            1F,
            0F
        ).setDuration(mCustomDuration ?: DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION)

        // Only an end value is given, so the list animates from its current translation (set by
        // the scroll task) back to 0.
        val objectAnimatorRV = ObjectAnimator.ofFloat(
            recyclerView,
            DEFAULT_TRANSLATE_Y_PROPERTY_NAME,
            0.0f
        )
            .setDuration(mCustomDuration ?: DEFAULT_OPERATION_FEEDBACK_TOP_TIPS_HEIGHT_CHANGE_DURATION)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            objectAnimator2,
            valueAnimator,
            objectAnimatorRV,
            objectAnimator3,
            valueAnimator2
        )
        animatorSet.interpolator = DEFAULT_ANIMATION_INTERPOLATOR
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Clearing the flag at the start, not the end, makes later hideTopTipsImmediately
                // calls and queued disappear tasks do nothing while this animation runs.
                mUIHandler.removeCallbacks(runAutoDisAppearRunnable)
                mIsOperationFeedbackTopTipOnScreen = false
            }

            override fun onAnimationEnd(animation: Animator) {
                // The callback is told false both on a normal end and on a cancel, so the caller's
                // state does not stay "showing" if the animation is interrupted.
                mCallback?.onTipsShowing(false)
            }

            override fun onAnimationCancel(animation: Animator) {
                mCallback?.onTipsShowing(false)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }
}
