/*
 * A Lottie animation view used as a toggleable icon. It animates an ARGB color between unselected
 * and selected values, runs a 0-to-1 or 1-to-0 float animation chosen from the current alpha, and
 * plays fixed frame segments for loading and deselection. onMeasure caches the measured size. In
 * scale mode, onDraw uses that size to paint filled circles behind the Lottie frame, then draws
 * the frame shrunk around the center. Touches are swallowed while either animator runs or while
 * the view is not fully opaque and visible.
 */
package com.oplus.richtext.editor.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.oplus.richtext.editor.R

class ExtractionIconView(
    context: Context, attrs: AttributeSet
) : LottieAnimationView(context, attrs) {

    companion object {
        /**
         * Used as repeatCount; 0 means each segment plays once with no repeats.
         */
        private const val DEFAULT_VALUE = 0
    }

    enum class AnimType {
        START_LOADING, LOADING, END_LOADING
    }

    /**
     * At most one color animation is active, because animateColor cancels a running one before
     * replacing it; onTouchEvent also checks it.
     */
    private var colorAnimator: ValueAnimator? = null
    /**
     * Left null when no fade is needed; setIconDisplay refuses to start a new fade while this one
     * is running.
     */
    private var iconAnimator: ValueAnimator? = null

    /**
     * Has an effect only when scaleMode is true; it adds a full-radius circle under the inner one.
     */
    var borderEnable = false
    var scaleMode = false

    private var viewWidth: Float = 0F
    private var viewHeight: Float = 0F

    var unSelectedColor: Int
    var selectedColor: Int

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    /**
     * With SRC the inner circle overwrites the border circle's pixels instead of blending with
     * them.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

    private val showInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

    private val hideInterpolator = PathInterpolator(0.17f, 0f, 0.67f, 1f)

    /**
     * Inner radius is the outer radius minus this many pixels; for example, a 48×48 view gives an
     * outer radius of 24 and an inner radius of 23.33.
     */
    private val ringInset = 0.67f

    init {
        unSelectedColor = context.resources.getColor(
            com.google.android.material.R.color.mtrl_btn_transparent_bg_color
        )
        selectedColor = context.resources.getColor(
            R.color.icon_enable_color
        )
        repeatMode = LottieDrawable.RESTART
        // Keeps the system's force-dark pass from recoloring the icon's colors and Lottie frames.
        setForceDarkAllowed(false)
    }

    /**
     * Interpolates from `from` to `to` over 250 ms; each value goes to an
     * IconAnimatorUpdateListener created with mode 0.
     */
    fun animateColor(from: Int, to: Int) {
        colorAnimator?.takeIf { it.isRunning }?.cancel()
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            duration = 250L
            addUpdateListener(IconAnimatorUpdateListener(this@ExtractionIconView, 0))
            start()
        }
    }

    /**
     * Circles are drawn before the scale, so they stay full size; the scale is applied before
     * super.onDraw, so only the Lottie frame shrinks. For example, a 48 px view draws the
     * animation in a centered 31.68 px box.
     */
    override fun onDraw(canvas: Canvas) {
        if (scaleMode) {
            if (borderEnable) {
                paint.xfermode = null
                paint.color = selectedColor
                canvas.drawCircle(
                    viewWidth / 2,
                    viewHeight / 2,
                    viewWidth.coerceAtMost(viewHeight) / 2,
                    paint
                )
                paint.xfermode = xfermode
            }
            paint.color = selectedColor
            canvas.drawCircle(
                viewWidth / 2,
                viewHeight / 2,
                viewWidth.coerceAtMost(viewHeight) / 2 - ringInset,
                paint
            )
            canvas.scale(0.66f, 0.66f, viewWidth / 2, viewHeight / 2)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Read after super.onMeasure, so these hold the final measured size that onDraw uses.
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returns true without reaching super when alpha isn't exactly 1, the view isn't VISIBLE,
        // or e.i() is true.
        if (this.alpha == 1f && this.visibility == VISIBLE && !e.i()) {
            // Taps during a running color or icon animation are consumed, so they cannot trigger a
            // click mid-animation.
            if (colorAnimator?.isRunning == true) {
                return true
            }
            if (iconAnimator?.isRunning == true) {
                return true
            }
            return super.onTouchEvent(event)
        }
        return true
    }

    fun setBackgroundSelected(select: Boolean) {
        postInvalidate()
    }

    fun setIconDisplay(display: Boolean) {
        if (iconAnimator?.isRunning == true) {
            return
        }
        // A fade is created only when alpha isn't already at its target. For example, showing at
        // alpha 0.5 animates 0 to 1 from the start, while showing at alpha 1 does nothing.
        iconAnimator = if (display) {
            if (alpha != 1f) {
                ValueAnimator.ofFloat(0f, 1f)
            } else {
                null
            }
        } else {
            if (alpha != 0f) {
                ValueAnimator.ofFloat(1f, 0f)
            } else {
                null
            }
        }
        iconAnimator?.apply {
            interpolator = if (display) {
                showInterpolator
            } else {
                hideInterpolator
            }
            duration = 250L
            // Values go to an IconAnimatorUpdateListener created with mode 1.
            addUpdateListener(IconAnimatorUpdateListener(this@ExtractionIconView, 1))
            start()
        }
    }

    fun setIconLoading(isShowIconLoading: Boolean) {
        if (isShowIconLoading) {
            // Clears earlier listeners, then plays frames 0 to 11 once with a LoadingStartListener
            // attached.
            removeAllAnimatorListeners()
            setMinAndMaxFrame(0, 11)
            repeatCount = DEFAULT_VALUE
            addAnimatorListener(LoadingStartListener(this))
            playAnimation()
        } else {
            // The end listener is added before cancelAnimation, so it is already registered when
            // the cancel is dispatched.
            addAnimatorListener(LoadingEndListener(this))
            cancelAnimation()
        }
    }

    fun setLottieFile(filePath: String) {
        setAnimation(filePath)
    }

    @SuppressLint("RestrictedApi")
    override fun setSelected(selected: Boolean) {
        if (selected) {
            animateColor(unSelectedColor, selectedColor)
        } else {
            animateColor(selectedColor, unSelectedColor)
            // On deselect, if a composition is loaded and its m value truncated to Int exceeds 60,
            // frames 60 through that value play once with all listeners removed.
            val lottieComposition = composition
            if (lottieComposition != null) {
                val m = lottieComposition.m.toInt()
                if (m > 60) {
                    removeAllAnimatorListeners()
                    setMinAndMaxFrame(60, m)
                    repeatCount = DEFAULT_VALUE
                    playAnimation()
                }
            }
        }
        // Called after the animations start, so the View's own selected state updates last.
        super.setSelected(selected)
    }
}
