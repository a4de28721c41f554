package com.oplus.note.view

import android.graphics.Interpolator
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The vertical scrollbar thumb that a view draws over content scrolled elsewhere (a web view, a
 * paint canvas). The host reports the content's range, offset and extent through
 * [ScrollOffsetProvider]; the thumb is laid out from them, shown on each scroll and faded out
 * after a pause, and dragging it reports the new position to the host's [ScrollListener], which
 * scrolls the content.
 */
class ScrollBarController(
    host: View,
    private val thumbWidth: Int,
    private val thumbMinHeight: Int,
    var thumb: Drawable
) {
    companion object {
        @JvmField
        val statePressed = intArrayOf(android.R.attr.state_pressed)

        @JvmField
        val stateDefault = intArrayOf()
    }

    /** Notified when a drag of the thumb starts, moves and ends. */
    interface ScrollListener {
        fun onScrollStart(scrollView: View?, scrollBar: ScrollBarController?)

        fun onScrollEnd(scrollView: View?, scrollBar: ScrollBarController?)

        fun onScrolled(scrollView: View?, scrollBar: ScrollBarController?, scrollX: Int, scrollY: Int, progress: Float)
    }

    /** The metrics of the scrolled content and the view that shows the thumb. */
    interface ScrollOffsetProvider {
        fun getScrollViewScrollY(): Int

        fun getCOUIScrollableView(): View

        fun superOnTouchEvent(e: MotionEvent?)

        fun superComputeVerticalScrollRange(): Int

        fun superComputeVerticalScrollOffset(): Int

        fun superComputeVerticalScrollExtent(): Int
    }

    /**
     * Fades the thumb out: state 0 hidden, 1 shown, 2 fading, with the alpha over time in
     * [interpolator].
     */
    inner class FadeAnimator : Runnable {
        var state = 0
        var values: FloatArray? = null
        val interpolator = Interpolator(1, 2)
        val showDuration = 1500
        private val fadeDuration = 250

        override fun run() {
            val now = SystemClock.uptimeMillis()
            interpolator.setKeyFrame(0, now.toInt(), floatArrayOf(255f))
            interpolator.setKeyFrame(1, (now + fadeDuration).toInt(), floatArrayOf(0f))
            state = 2
            scrollView?.invalidate()
        }
    }

    var scrollView: View? = host
    var offsetProvider: ScrollOffsetProvider? = host as? ScrollOffsetProvider
    private val listener: ScrollListener? = host as? ScrollListener
    val fadeAnimator = FadeAnimator()
    val bounds = Rect()

    /** A fixed thumb is always drawn and never fades. */
    var isFixed = false

    /** While set, scrolling does not show the thumb. */
    var ignoreAwakenScrollbar = false

    private var dragging = false
    private var lastY = 0f

    fun isDragging(): Boolean = dragging

    /**
     * Lays the thumb out for the current metrics, moved by [dy] pixels of a drag in progress.
     * Returns whether there is a thumb to draw: the content must be taller than the view.
     */
    fun updateThumb(dy: Int, fromTouch: Boolean): Boolean {
        val view = scrollView ?: return false
        val provider = offsetProvider ?: return false
        val range = provider.superComputeVerticalScrollRange()
        val extent = provider.superComputeVerticalScrollExtent()
        val offset = provider.superComputeVerticalScrollOffset()
        if (range <= extent || extent <= 0 || view.height <= 0) {
            return false
        }
        val trackHeight = view.height
        val thumbHeight = max(thumbMinHeight, (trackHeight.toLong() * extent / range).toInt())
        val travel = trackHeight - thumbHeight
        val top = if (fromTouch) {
            (bounds.top + dy).coerceIn(0, travel)
        } else {
            (travel.toLong() * offset / (range - extent)).toInt().coerceIn(0, travel)
        }
        bounds.set(view.width - thumbWidth, top, view.width, top + thumbHeight)
        return true
    }

    /** Shows the thumb and fades it out [delay] milliseconds later. */
    fun showThumb(delay: Long) {
        if (ignoreAwakenScrollbar) {
            return
        }
        val view = scrollView ?: return
        fadeAnimator.state = 1
        thumb.alpha = 255
        view.removeCallbacks(fadeAnimator)
        if (!isFixed) {
            view.postDelayed(fadeAnimator, delay)
        }
        view.invalidate()
    }

    /** A press on the shown thumb starts a drag, which the view then keeps. */
    fun onInterceptTouch(event: MotionEvent?): Boolean {
        event ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN && fadeAnimator.state != 0 &&
            event.y.roundToInt() in bounds.top..bounds.bottom && event.x >= bounds.left - thumbWidth
        ) {
            startDrag(event)
            return true
        }
        return dragging
    }

    fun onTouch(event: MotionEvent?): Boolean {
        event ?: return false
        if (!dragging) {
            return onInterceptTouch(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dy = (event.y - lastY).roundToInt()
                lastY = event.y
                if (updateThumb(dy, true)) {
                    val travel = (scrollView?.height ?: 0) - bounds.height()
                    val progress = if (travel > 0) bounds.top.toFloat() / travel else 0f
                    listener?.onScrolled(scrollView, this, 0, dy, progress)
                }
                scrollView?.invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                thumb.state = stateDefault
                listener?.onScrollEnd(scrollView, this)
                showThumb(fadeAnimator.showDuration.toLong())
            }
        }
        return true
    }

    private fun startDrag(event: MotionEvent) {
        dragging = true
        lastY = event.y
        thumb.state = statePressed
        scrollView?.removeCallbacks(fadeAnimator)
        scrollView?.parent?.requestDisallowInterceptTouchEvent(true)
        listener?.onScrollStart(scrollView, this)
    }
}
