/*
 * A round press-feedback button that also swaps a play view for a spinning loading view. The press
 * circle is drawn in onDrawForeground, with its alpha taken from ButtonPressFeedbackHelper, which
 * onTouchEvent drives. The two child views must be handed in through initLoadingAnimatorView
 * before the loading animations do anything. startLoadingAnimator and stopLoadingAnimator share
 * the two AnimatorSet fields, and each cancels the other's set so their fade animators never fight
 * over the same views. onDetachedFromWindow cancels and clears both sets.
 */
package com.nearme.note.speech.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.nearme.note.speech.utils.ButtonPressFeedbackHelper
import com.ixlalor.note.R
import com.oplus.note.R as NoteR
import com.oplus.note.logger.NoteLoggers

class RecorderButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ALPHA_0 = 0.0f
        private const val ALPHA_1 = 1.0f
        private const val ROTATION_START = 0F // 开始旋转的角度
        private const val ROTATION_END = 360F // 结束旋转的角度
        private const val DURATION_100 = 100L
        private const val DURATION_300 = 300L
        private const val DURATION_1000 = 1000L
        private const val ROTATION = "rotation"
        private const val ALPHA = "alpha"
        private const val MAX_COLOR_VALUE = 0xFF
        private const val TAG = "RecorderButton"
    }

    private val mForegroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The colour and the two alpha factors below are read once in init by styleable index, and
     * default to transparent and 0 when the attribute is absent.
     */
    private val mPressColor: Int
    private val mDisabledPressAlpha: Float
    private val mEnablePressAlpha: Float
    private val mFeedbackUtils: ButtonPressFeedbackHelper

    private var ivPlay: View? = null
    private var ivLoading: View? = null

    private var loadingAnimatorStartSet: AnimatorSet? = null
    private var loadingAnimatorEndSet: AnimatorSet? = null

    init {
        // 获取自定义属性（按 styleable 下标读取）
        context.obtainStyledAttributes(attrs, NoteR.styleable.RecorderButton, defStyleAttr, 0).apply {
            mPressColor = getColor(2, Color.TRANSPARENT)
            mDisabledPressAlpha = getFloat(0, 0.0f)
            mEnablePressAlpha = getFloat(1, 0.0f)
            recycle()
        }
        mFeedbackUtils = ButtonPressFeedbackHelper(this)
        mForegroundPaint.style = Paint.Style.FILL
        mForegroundPaint.color = mPressColor
    }

    /**
     * Listeners are removed after cancel, so a stale set whose end callbacks fire during cancel
     * cannot later touch the views again.
     */
    private fun cancelAnimator(animatorSet: AnimatorSet?) {
        animatorSet?.apply {
            cancel()
            removeAllListeners() // 清除监听
        }
    }

    /**
     * With isStart true the view fades from 0 to 1 and is made visible at 0 alpha when the fade
     * starts. With isStart false it fades from 1 to 0 and ends GONE, so it takes no layout space
     * once hidden. Either fade lasts 300 ms, after an optional delay.
     */
    private fun getAlphaAnimator(playView: View, isStart: Boolean, startDelay: Long = 0): ObjectAnimator {
        return ObjectAnimator.ofFloat(playView, ALPHA, if (isStart) ALPHA_0 else ALPHA_1, if (isStart) ALPHA_1 else ALPHA_0).apply {
            if (startDelay > 0) {
                this.startDelay = startDelay
            }
            interpolator = COUIEaseInterpolator()
            duration = DURATION_300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    if (isStart) {
                        playView.alpha = ALPHA_0
                        playView.visibility = View.VISIBLE
                    }
                }
                override fun onAnimationEnd(animation: Animator) {
                    playView.visibility = if (isStart) View.VISIBLE else View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Repeats with no end, so a set that contains this animator never finishes by itself and has
     * to be cancelled.
     */
    private fun getRotationAnimator(playView: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(playView, ROTATION, ROTATION_START, ROTATION_END).apply {
            duration = DURATION_1000
            repeatCount = ObjectAnimator.INFINITE // 无限旋转
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator() // 使用线性插值器，使旋转的变化更均匀
        }
    }

    /**
     * Clears both references so a detached view keeps no endless rotation running.
     */
    private fun recyclerAnimator() {
        cancelAnimator(loadingAnimatorStartSet)
        loadingAnimatorStartSet = null
        cancelAnimator(loadingAnimatorEndSet)
        loadingAnimatorEndSet = null
    }

    /**
     * 1000 * 2 / 5 = 400 ms.
     */
    val maxAnimatorTime: Long
        get() = DURATION_1000 * 2 / 5

    /**
     * Both views may be null, and the loading methods then only log and return.
     */
    fun initLoadingAnimatorView(playView: View?, loadingView: View?) {
        this.ivPlay = playView
        this.ivLoading = loadingView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mFeedbackUtils.reset()
        recyclerAnimator()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        canvas.save()
        // Offsets by the scroll position so the circle stays on the view's visible bounds rather
        // than moving with scrolled content.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())

        // 获取视图的中心点坐标
        val centerX = width / 2f
        val centerY = height / 2f
        // The largest circle that fits, for example 120 x 80 gives centre (60, 40) and radius 40.
        val radius = minOf(centerX, centerY) // 半径

        // 获取当前点击反馈透明度
        val alpha = mFeedbackUtils.getAlpha()
        // The helper's alpha is scaled by the enabled or disabled factor and then to 0..255. For
        // example 0.5 * 0.2 * 255 = 25.5, which becomes 25.
        if (isEnabled) {
            mForegroundPaint.alpha = (alpha * mEnablePressAlpha * MAX_COLOR_VALUE).toInt()
        } else {
            mForegroundPaint.alpha = (alpha * mDisabledPressAlpha * MAX_COLOR_VALUE).toInt()
        }

        canvas.drawCircle(
            centerX,
            centerY,
            radius,
            mForegroundPaint
        )

        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mFeedbackUtils.executeFeedbackAnimator(true)
                }

                // A disabled button drops its feedback at once instead of animating the release.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isEnabled) {
                        mFeedbackUtils.executeFeedbackAnimator(false)
                    } else {
                        mFeedbackUtils.reset()
                    }
                }
            }
        } catch (e: Exception) {
            // hide exception.

        }
        // The super call still handles clicks, whatever the feedback code did.
        return super.onTouchEvent(event)
    }

    fun startLoadingAnimator() {
        // Both the previous start set and a running end set are cancelled.
        cancelAnimator(loadingAnimatorStartSet)
        cancelAnimator(loadingAnimatorEndSet)
        val pauseView = ivPlay
        val resumeView = ivLoading
        if (pauseView == null || resumeView == null) {
            // 3 为调试日志级别
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startLoadingAnimation view is null")
            return
        }
        val rotationAnimator = getRotationAnimator(resumeView)
        // The play view fades out at once while the loading view fades in 100 ms later and starts
        // spinning right away.
        loadingAnimatorStartSet = AnimatorSet().apply {
            playTogether(
                getAlphaAnimator(pauseView, false),
                getAlphaAnimator(resumeView, true, DURATION_100),
                rotationAnimator
            )
            start()
        }
    }

    /**
     * With true, the views cross-fade back over 300 ms and the rotation is cancelled only once
     * that fade ends. With false, the views snap back at once.
     */
    fun stopLoadingAnimator(isNeedStopAnimator: Boolean) {
        cancelAnimator(loadingAnimatorEndSet)
        val pauseView = ivPlay
        val resumeView = ivLoading
        if (pauseView == null || resumeView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopLoadingAnimator view is null")
            return
        }
        if (isNeedStopAnimator) {
            loadingAnimatorEndSet = AnimatorSet().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        // The start set is still spinning the hidden view at this point, because
                        // its rotation never ends by itself.
                        cancelAnimator(loadingAnimatorStartSet)
                        resumeView.visibility = View.GONE
                    }

                    override fun onAnimationCancel(p0: Animator) {}

                    override fun onAnimationRepeat(p0: Animator) {}

                })
                playTogether(
                    getAlphaAnimator(resumeView, false),
                    getAlphaAnimator(pauseView, true)
                )
                start()
            }
        } else {
            // Forces the final state directly, because cancelling mid-fade can leave the play view
            // at any alpha.
            cancelAnimator(loadingAnimatorStartSet)
            pauseView.visibility = View.VISIBLE
            pauseView.alpha = ALPHA_1
            resumeView.visibility = View.GONE
        }
    }
}
