/*
 * Switches between the rich-text WebView and the doodle view by fading views out and back in.
 * Although the names mention scaling, only alpha is animated. The web, paint and background views
 * fade out together. When that finishes, callback.onHalf is called, and after a short delay the
 * same views fade back in. callback.onEnd follows the fade-in. isAnimating is true from the start
 * of the fade-out until the end of the fade-in.
 */
package com.nearme.note.activity.richedit.webview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.PaintView

/**
 * 富文本与涂鸦切换动画帮助类（缩放）
 */
class ScaleSwitchAnimatorHelper {

    /**
     * Set to true in the fade-out start listener and to false in the fade-in end listener. It
     * stays false when showAnimation is false, because no animator runs.
     */
    var isAnimating = false
        private set(value) {
            field = value
        }

    companion object {
        private const val TAG = "ScaleSwitchAnimatorHelper"
        /**
         * Used as the length of each phase. A full switch therefore takes about 180 + 50 + 180 =
         * 410 ms, plus any time waiting for frames.
         */
        private const val DURATION: Long = 180
        private const val DELAY_50: Long = 50
    }

    /**
     * 启动缩放切换动画
     *
     * @param webView 待切换文字
     * @param paintView 待切换涂鸦
     * @param showAnimation 是否开启动画
     */
    fun startScaleModeAnimation(
        webView: WebView,
        paintView: PaintView?,
        bgView: View?,
        showAnimation: Boolean,
        callback: ScaleAnimationCallback
    ) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "startScaleAnimation showAnimation=$showAnimation")

        //无动画
        if (!showAnimation) {
            // With animation off, the callers get onHalf only. onEnd is not called on this path,
            // and the views' alpha is left unchanged.
            callback.onHalf()
            return
        }

        //淡入动画，在淡出动画结束后延时播放
        val viewAlphaStart0 = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f)
        val paintViewAlphaStart0 = ObjectAnimator.ofFloat(paintView, "alpha", 0f, 1f)
        val bgViewAlphaStart0 = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f)
        // The fade-in set is only built here. It is started later, from the fade-out end listener,
        // so the two phases run one after the other and never overlap.
        val start0 = AnimatorSet().apply {
            playTogether(
                viewAlphaStart0,
                paintViewAlphaStart0,
                bgViewAlphaStart0
            )
            duration = DURATION
            interpolator = COUIEaseInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "startScaleAnimation end")
                    // The flag is cleared before onEnd, so the callback already sees isAnimating
                    // == false.
                    isAnimating = false
                    callback.onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        //淡出动画，先播放
        val viewAlphaStart1 = ObjectAnimator.ofFloat(webView, "alpha", 1f, 0f)
        val paintViewAlphaStart1 = ObjectAnimator.ofFloat(paintView, "alpha", 1f, 0f)
        val bgViewAlphaStart1 = ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f)
        // The fade-out set is started at once by start() at the end of this block.
        AnimatorSet().apply {
            playTogether(
                viewAlphaStart1,
                paintViewAlphaStart1,
                bgViewAlphaStart1
            )
            duration = DURATION
            interpolator = COUIEaseInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "startScaleAnimation start")
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Called while all three targets are at alpha 0, so the caller can swap
                    // content without it being visible. The fade-in is scheduled only after onHalf
                    // returns.
                    callback.onHalf()
                    //延时开启第二次动画
                    webView.postDelayed({
                        start0.start()
                    }, DELAY_50)
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "startScaleAnimation half")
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
     * The caller implements this to swap content in onHalf and to react to completion in onEnd.
     */
    interface ScaleAnimationCallback {

        //半场
        fun onHalf()

        //结束
        fun onEnd()
    }
}
