/*
 * Routes a canvas view's touch events to one-finger scrolling and two-finger pinch scaling, then
 * on to the canvas. onTouchEvent builds the ForwardingListener, the scroll detector and the
 * ScaleGestureHelper on first use and keeps them, so they stay bound to the first canvas passed
 * in. Pinch state lives in the helper's fields, which this class sets directly from the two
 * pointers' positions. ForwardingListener brackets each scroll with begin and end calls, and it
 * blocks scrolling from the start of a pinch until the next down.
 */
package com.oplus.screenshot.editor.gesture

import android.content.Context
import android.view.MotionEvent
import androidx.annotation.VisibleForTesting
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.canvas.BaseCanvas

class TouchGestureHandler(private val context: Context) {
    interface GestureEventListener :
        EditorScrollGestureDetector.ScrollListener2, ScaleGestureHelper.ScaleGestureListener {
        fun onUpOrCancel(e: MotionEvent)
        fun onScrollBegin(e: MotionEvent)
        fun onScrollEnd(e: MotionEvent)
        fun onMultiTouchBegin(e: MotionEvent)
    }

    /**
     * 转发事件给 baseCanvas 注意：不是回调
    * */
    @VisibleForTesting
    inner class ForwardingListener(mListener: BaseCanvas<*>) :
        GestureEventListener {
        /**
         * The canvas serves as the delegate, so BaseCanvas is a GestureEventListener.
         */
        private val delegate: GestureEventListener = mListener
        /**
         * Set by onScaleBegin and cleared only in onDown, so scrolls stay blocked after a pinch
         * until the next finger-down.
         */
        private var scaling = false
        /**
         * True from the first onScroll of a gesture until up, cancel or a pinch ends it.
         */
        private var scrollStartFlag = false
        private var lastScrollEvent: MotionEvent? = null

        override fun onUpOrCancel(event: MotionEvent) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onUpOrCancel " }
            delegate.onUpOrCancel(event)
            // The canvas always hears up or cancel, but onScrollEnd follows only when a scroll had
            // begun.
            if (!scrollStartFlag) {
                return
            }
            scrollStartFlag = false
            lastScrollEvent = null
            onScrollEnd(event)
        }

        override fun onScrollBegin(event: MotionEvent) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScrollBegin " }
            delegate.onScrollBegin(event)
        }

        override fun onScrollEnd(event: MotionEvent) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScrollEnd " }
            delegate.onScrollEnd(event)
        }

        override fun onDown(e: MotionEvent): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onDown " }
            scaling = false
            scrollStartFlag = false
            return delegate.onDown(e)
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScroll " }
            if (scaling) {
                scrollStartFlag = false
                return false
            }
            if (!scrollStartFlag) {
                scrollStartFlag = true
                // The begin event is the down copy, not the current move.
                onScrollBegin(e1)
            }
            lastScrollEvent = MotionEvent.obtain(e2)
            return delegate.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onScale(detector: ScaleData2): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScale " }
            return delegate.onScale(detector)
        }

        override fun onScaleBegin(detector: ScaleData2): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScaleBegin " }
            scaling = true
            if (scrollStartFlag) {
                scrollStartFlag = false
                // With no stored move event, the return skips onScrollEnd and goes straight to the
                // delegate's onScaleBegin.
                onScrollEnd(lastScrollEvent ?: return delegate.onScaleBegin(detector))
            }
            return delegate.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleData2) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScaleEnd " }
            delegate.onScaleEnd(detector)
        }

        override fun onMultiTouchBegin(event: MotionEvent) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onMultiTouchBegin " }
            delegate.onMultiTouchBegin(event)
        }
    }

    var scaleDetector: ScaleGestureHelper? = null
    var scrollDetector: EditorScrollGestureDetector? = null
    var forwardingListener: ForwardingListener? = null

    var enabled: Boolean = true

    /**
     * Feeds one touch event of a canvas's view through the scroll and pinch detectors to the
     * canvas; true while the canvas holds the gesture (it set touched on down).
     */
    fun onTouchEvent(canvas: BaseCanvas<*>, event: MotionEvent): Boolean {
        if (!enabled) return false
        val listener = forwardingListener ?: ForwardingListener(canvas).also { forwardingListener = it }
        val scroll = scrollDetector ?: EditorScrollGestureDetector(listener).also { scrollDetector = it }
        val scale = scaleDetector ?: ScaleGestureHelper(context, listener).also { scaleDetector = it }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                canvas.onTouchStart(event)
                scroll.onDown(event)
                // On down, the listener's result is returned instead of canvas.touched.
                return listener.onDown(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                listener.onMultiTouchBegin(event)
                // A pinch starts only when the second finger lands, and a third finger starts no
                // new pinch.
                if (event.pointerCount == 2 && scale.enabled) {
                    updateSpan(scale, event)
                    // Both spans start at the current distance, so the first factor is measured
                    // from here.
                    scale.initialSpan = scale.currentSpan
                    scale.lastSpan = scale.currentSpan
                    scale.state = 1
                    // inProgress keeps whatever the canvas returned from onScaleBegin.
                    scale.inProgress = listener.onScaleBegin(ScaleData2(scale.focusX, scale.focusY, 1f))
                }
            }
            MotionEvent.ACTION_MOVE -> if (scale.isActive) {
                updateSpan(scale, event)
                // A span under minSpan sends nothing and leaves lastSpan unchanged, so the next
                // factor is measured from the last span sent. Requiring lastSpan above 0 keeps the
                // division defined. For example, lastSpan 200 and a move to span 250 give factor
                // 1.25, scaleUp true and a new lastSpan of 250.
                if (scale.currentSpan >= scale.minSpan && scale.lastSpan > 0f) {
                    scale.scaleUp = scale.currentSpan > scale.lastSpan
                    val factor = scale.currentSpan / scale.lastSpan
                    scale.lastSpan = scale.currentSpan
                    listener.onScale(ScaleData2(scale.focusX, scale.focusY, factor))
                }
            } else if (scroll.enabled) {
                // Scrolling follows only pointer index 0.
                scroll.onPointerMove(event, 0)
            }
            // The count still includes the lifting finger, so going from two fingers to one ends
            // the pinch.
            MotionEvent.ACTION_POINTER_UP -> if (scale.isActive && event.pointerCount <= 2) {
                endScale(scale, listener)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A pinch still running at up or cancel ends before the scroll state is cleared
                // and the canvas hears the up.
                if (scale.isActive) endScale(scale, listener)
                scroll.onUpOrCancel()
                listener.onUpOrCancel(event)
            }
        }
        return canvas.touched
    }

    /**
     * Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
     */
    private fun updateSpan(scale: ScaleGestureHelper, event: MotionEvent) {
        val x0 = event.getX(0)
        val y0 = event.getY(0)
        val x1 = event.getX(1)
        val y1 = event.getY(1)
        // For example, pointers at (100, 100) and (400, 500) give a focus of (250, 300) and a span
        // of 500.
        scale.focusX = (x0 + x1) / 2
        scale.focusY = (y0 + y1) / 2
        scale.centerX = scale.focusX
        scale.centerY = scale.focusY
        scale.currentSpan = Math.hypot((x1 - x0).toDouble(), (y1 - y0).toDouble()).toFloat()
    }

    private fun endScale(scale: ScaleGestureHelper, listener: ForwardingListener) {
        scale.state = 0
        scale.inProgress = false
        listener.onScaleEnd(ScaleData2(scale.focusX, scale.focusY, scale.scaleFactor))
    }
}
