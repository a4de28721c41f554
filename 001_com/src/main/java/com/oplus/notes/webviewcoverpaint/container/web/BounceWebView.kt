/*
 * A WebView that hands its visible scroll bar to an attached WVScrollbarView. scrollCallback feeds
 * the scroll bar its offset and range, and thumb drags come back through onCOUIScrolled as
 * scrollBy calls multiplied by scale. Touch and intercept events reach the ScrollBarController
 * first, and nested pre-scrolls are clamped to the scrollable range. setScrollbarView must be
 * called before any of this works. Detaching from the window drops the scroll bar, so it must be
 * set again after reattaching.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.heytap.tbl.webkit.WebView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.NestedScrollCallback
import com.oplus.note.view.ScrollBarController
import com.oplus.note.view.WVScrollbarView
import com.oplus.note.view.WebViewContainer

@SuppressLint("ViewConstructor")
open class BounceWebView(context: Context) : WebView(context), NestedScrollCallback {

    private val childHelper by lazy {
        WebViewContainer(this).apply { setNestedScrollingEnabled(true) }
    }

    private var scrollbarView: WVScrollbarView? = null

    private var scrollBar: ScrollBarController? = null

    /**
     * Multiplier applied to thumb drag deltas. It is set through setInitScale and starts at 1.
     */
    private var scale = 1.0f

    private val scrollCallback = object : WVScrollbarView.ScrollMetricsCallback {
        override fun computeVerticalScrollExtent(): Int {
            return this@BounceWebView.computeVerticalScrollExtent()
        }

        // Prefers the paint view's metrics when one is attached.
        override fun computeVerticalScrollOffset(): Int {
            val paintOffset = scrollbarView?.getPaintViewCallback()?.computeVerticalScrollOffset()
            val ownOffset = this@BounceWebView.computeVerticalScrollOffset()
            return paintOffset ?: ownOffset
        }

        override fun computeVerticalScrollRange(): Int {
            val paintRange = scrollbarView?.getPaintViewCallback()?.computeVerticalScrollRange()
            val ownRange = this@BounceWebView.computeVerticalScrollRange()
            return paintRange ?: ownRange
        }

        override fun getScrollViewScrollX(): Int {
            return this@BounceWebView.scrollX
        }

        override val scrollViewScrollY: Int
            get() = this@BounceWebView.scrollY

        override fun onCOUIScrollEnd(view: View?, scrollBarEx: ScrollBarController?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "onCOUIScrollEnd")
            this@BounceWebView.setScrollInProgress(false)
        }

        override fun onCOUIScrollStart(view: View?, scrollBarEx: ScrollBarController?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "onCOUIScrollStart")
            this@BounceWebView.setScrollInProgress(true)
        }

        override fun onCOUIScrolled(view: View?, scrollBarEx: ScrollBarController?, dx: Int, dy: Int, scrollFraction: Float) {
            val bounceWebView = this@BounceWebView
            // For example, dy 10 with scale 1.5 scrolls 15 px. toInt truncates, so dy 3 with scale
            // 0.5 scrolls 1.
            bounceWebView.scrollBy(0, (dy * bounceWebView.scale).toInt())
        }
    }

    /**
     * The largest scrollY. For example, a range of 3000 and an extent of 1000 give 2000. It is
     * negative when the content is shorter than the view.
     */
    private val scrollRangeY: Int
        get() = computeVerticalScrollRange() - computeVerticalScrollExtent()

    /**
     * Passing null clears both the view and its controller, so touches then go straight to the
     * WebView.
     */
    fun setScrollbarView(scrollbarView: WVScrollbarView?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "setScrollbar")
        this.scrollbarView = scrollbarView
        this.scrollBar = scrollbarView?.getScrollBar()
        scrollbarView?.setCallback(scrollCallback, 0)
    }

    fun setInitScale(scale: Float) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "setInitScale scale=$scale")
        this.scale = scale
    }

    fun setIgnoreAwakenScrollbar(ignore: Boolean) {
        scrollbarView?.setIgnoreAwakenScrollbar(ignore)
    }

    override fun awakenScrollBars(): Boolean {
        // When a delegate is present its thumb is shown. super.awakenScrollBars() is still
        // returned in every case, since boolAwaken is only ever false or null.
        val wvScrollbarView = scrollbarView
        if (wvScrollbarView != null) {
            val scrollBarController = wvScrollbarView.getCOUIScrollDelegate()
            val boolAwaken: Boolean? = if (scrollBarController != null) {
                scrollBarController.showThumb(2000L)
                false
            } else {
                null
            }
            if (boolAwaken == true) {
                return true
            }
        }
        return super.awakenScrollBars()
    }

    override fun onNestedChildAttached() {
    }

    /**
     * Consumes the part of dy that fits between 0 and the scroll range, then scrolls there. For
     * example, with range 2000, scrollY 1900 and dy 300, it consumes 100 and stops at 2000. With
     * scrollY 30 and dy -50, it consumes -30 and stops at 0. Only consumed[1] is written.
     */
    override fun onNestedPreScroll(dy: Int, consumed: IntArray) {
        val currentScrollY = scrollY
        // Clamped at 0, so content shorter than the view never scrolls down.
        var targetScrollY = scrollRangeY.coerceAtLeast(0)
        val newScrollY = currentScrollY + dy
        if (newScrollY > targetScrollY) {
            consumed[1] = targetScrollY - currentScrollY
        } else if (newScrollY < 0) {
            targetScrollY = 0
            consumed[1] = 0 - currentScrollY
        } else {
            consumed[1] = dy
            targetScrollY = newScrollY
        }
        scrollTo(scrollX, targetScrollY)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollbarView = null
        scrollBar = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val scrollBarController = scrollBar
        // Short-circuit: when the scroll bar claims the event, the WebView's own handling is
        // skipped.
        return (scrollBarController != null && scrollBarController.onInterceptTouch(ev)) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val scrollBarController = scrollBar
        return (scrollBarController != null && scrollBarController.onTouch(event)) || super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Tells the scroll bar view of visibility changes to this view or any of its ancestors.
        scrollbarView?.onWindowVisibilityChanged(visibility)
    }

    fun setPaintScrollScale(scale: Float) {
    }

    companion object {
        /** The bounce state that the Java dispatcher reads with the companion: none. */
        const val BOUNCE_DEFAULT = 0
    }
}
