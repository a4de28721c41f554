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
         * Every callback is passed on to the canvas; this class adds scroll begin and end
         * bookkeeping around them.
         */
        private val delegate: GestureEventListener = mListener
        private var scaling = false
        private var scrollStartFlag = false
        private var lastScrollEvent: MotionEvent? = null

        override fun onUpOrCancel(event: MotionEvent) {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onUpOrCancel " }
            delegate.onUpOrCancel(event)
            // onScrollEnd fires only if a scroll actually began, so up without dragging yields no
            // end event.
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
            // Once scaling starts, scroll events are dropped until the next onDown resets the
            // flag.
            if (scaling) {
                scrollStartFlag = false
                return false
            }
            if (!scrollStartFlag) {
                scrollStartFlag = true
                // Begin is reported with the down event e1, before the first scroll is forwarded.
                onScrollBegin(e1)
            }
            // A copy is kept because the incoming event may be recycled by the caller; it is later
            // used to close the scroll when scaling starts.
            lastScrollEvent = MotionEvent.obtain(e2)
            return delegate.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onScale(detector: ScaleData2): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScale " }
            return delegate.onScale(detector)
        }

        /**
         * A scale that interrupts a scroll ends the scroll first so the canvas never sees both at
         * once.
         */
        override fun onScaleBegin(detector: ScaleData2): Boolean {
            DebugLog.logDebugLazy("EditTouchGestureDetector") { "onScaleBegin " }
            scaling = true
            if (scrollStartFlag) {
                scrollStartFlag = false
                // With no stored event the end callback is skipped and the scale begins directly.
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
}
