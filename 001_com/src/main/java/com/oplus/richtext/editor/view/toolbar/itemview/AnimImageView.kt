/*
 * Lottie view whose animation is split into start, loop and end frame segments, switched by the
 * two listeners. When the start segment ends it loops the middle segment forever, and a cancel
 * moves playback to the end segment. In scale mode onDraw paints a filled circle, with an optional
 * outer ring, and then draws the animation shrunk to 66% around the centre. Touches are swallowed
 * while any animation runs.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R

/**
 * 支持缩放模式与边框绘制的Lottie动画视图
 *
 * @property scaleMode 是否处于缩放模式，默认为false，当为true时，动画将被缩放
 * @property borderEnable 是否开启边框。当scaleMode为true时有效
 */
class AnimImageView : LottieAnimationView {
    companion object {
        private const val TAG = "AnimImageView"
        private const val NO_FLAG = 0
        /**
         * Each pair holds inclusive first and last frame numbers, passed to setMinAndMaxFrame or
         * setMinFrame.
         */
        val START_RANGE = Pair(0, 11)
        val LOOP_RANGE = Pair(12, 46)
        val END_RANGE = Pair(47, 60)
    }

    private var scaleMode: Boolean = false
    private val paint: Paint = Paint(NO_FLAG or Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * SRC mode makes the inner circle replace the pixels under it instead of blending with the
     * ring drawn first.
     */
    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    private var borderEnable: Boolean = false
    private val iconColor: Int = context.resources.getColor(R.color.icon_enable_color, null)

    constructor(ctx: Context?) : super(ctx) {
        // Force dark is turned off so the system does not recolour the animation or the circles in
        // dark theme.
        setForceDarkAllowed(false)
    }

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs) {
        setForceDarkAllowed(false)
    }

    constructor(ctx: Context?, attrs: AttributeSet?, style: Int) : super(ctx, attrs, style) {
        setForceDarkAllowed(false)
    }

    /**
     * Removing all listeners first keeps this one from firing again; then frames are limited to
     * LOOP_RANGE and repeated without end.
     */
    private val startListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Start process anim.")
            removeAllAnimatorListeners()
            setMinAndMaxFrame(LOOP_RANGE.first, LOOP_RANGE.second)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    /**
     * The frame change is posted so it runs after the cancel has finished dispatching, not during
     * it.
     */
    private val endListener = object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Start end anim.")
            removeAllAnimatorListeners()
            post {
                setMinFrame(END_RANGE.first)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (scaleMode) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Draw with scale mode.")
            // Example: a 48x40 view gives cx 24, cy 20 and radius 20, so the circle fits the
            // shorter side.
            val cx = measuredWidth.div(2).toFloat()
            val cy = measuredHeight.div(2).toFloat()
            val radius = cx.coerceAtMost(cy)
            if (borderEnable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Draw with border enable.")
                // The ring uses normal blending at full radius; the xfermode is restored
                // afterwards for the inner circle.
                paint.xfermode = null
                paint.color = iconColor
                canvas.drawCircle(cx, cy, radius, paint)
                paint.xfermode = xfermode
            }
            paint.color = iconColor
            canvas.drawCircle(cx, cy, radius - 0.67f, paint)
            // Scaling the canvas by 0.66 around the centre makes super.onDraw draw the animation
            // smaller inside the circle.
            canvas.scale(0.66f, 0.66f, cx, cy)
        }
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //拦截触摸事件当处于动画中时
        if (isAnimating) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Ignore touch event when animating.")
            // Returning true consumes the event, so no click or other touch handling happens while
            // the animation plays.
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setBorderEnable(flag: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Set border enable to $flag")
        borderEnable = flag
    }

    fun setScaleMode(flag: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Set scale mode to $flag")
        this.scaleMode = flag
    }
}
