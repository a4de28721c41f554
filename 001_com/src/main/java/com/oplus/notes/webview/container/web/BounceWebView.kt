/*
 * Extends the tbl WebView so that a separate WVScrollbarView can drive and mirror its vertical
 * scrolling. setScrollbarView wires the pair: it stores the view, takes its ScrollBarController
 * for touch interception, and registers ScrollbarCallback. ScrollbarCallback reports scroll
 * metrics back and turns thumb drags into scrollBy calls scaled by scale. Both references are
 * dropped on detach, so the scrollbar must be set again after reattaching. Nested pre-scroll moves
 * the page directly, clamped to the scrollable range.
 */
package com.oplus.notes.webview.container.web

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

public open class BounceWebView(context: Context) : WebView(context), NestedScrollCallback {
    companion object {
        /** The name that the Java dispatcher reads the companion under before it builds the container. */
        const val BOUNCE_DEFAULT = 0
    }

    private var scrollbarView: WVScrollbarView? = null
    private var scrollController: ScrollBarController? = null
    private val childHelperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WebViewContainer(this)
    }
    /**
     * Multiplier applied to scrollbar drag deltas in onCOUIScrolled. It is set through
     * setInitScale and defaults to 1.
     */
    @JvmField
    public var scale: Float = 1.0f
    private val scrollCallback = ScrollbarCallback()

    private val childHelper: WebViewContainer
        get() = childHelperLazy.value

    /**
     * Largest valid scrollY: total content height minus the visible height. It is negative when
     * the content is shorter than the view.
     */
    private val scrollRangeY: Int
        get() = computeVerticalScrollRange() - computeVerticalScrollExtent()

    override fun onNestedChildAttached() {}

    // 将滚动位置限制在 [0, scrollRangeY] 内，并写回实际消耗的距离
    override fun onNestedPreScroll(dy: Int, consumed: IntArray) {
        val scrollY: Int
        val currentY = getScrollY()
        // Clamping at 0 keeps short content from producing a negative limit. Example: with range
        // 500, currentY 450 and dy 100, newY is 550, so scrollY becomes 500 and consumed[1] is 50.
        // With currentY 100 and dy -200, scrollY clamps to 0 and consumed[1] is -100.
        val range = scrollRangeY.coerceAtLeast(0)
        val newY = currentY + dy
        when {
            newY > range -> {
                scrollY = range
                consumed[1] = range - currentY
            }
            newY < 0 -> {
                scrollY = 0
                consumed[1] = 0 - currentY
            }
            else -> {
                scrollY = newY
                consumed[1] = dy
            }
        }
        scrollTo(getScrollX(), scrollY)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * Distance left to scroll down. For example, range 3000, offset 1000 and extent 800 give 1200.
     * No clamp is applied to the result.
     */
    public val scrollRemaining: Int get() {
        val computeVerticalScrollRange = computeVerticalScrollRange()
        val computeVerticalScrollExtent = computeVerticalScrollExtent()
        return (computeVerticalScrollRange - computeVerticalScrollOffset()) - computeVerticalScrollExtent
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping both references stops touch forwarding and scrollbar updates until
        // setScrollbarView is called again.
        scrollbarView = null
        scrollController = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The scrollbar controller sees the event first, and when it claims the event the
        // WebView's own handling is skipped.
        if (scrollController?.onInterceptTouch(ev) == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (scrollController?.onTouch(event) == true) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        scrollbarView?.onWindowVisibilityChanged(visibility)
    }

    public fun setIgnoreAwakenScrollbar(ignoreAwakenScrollbar: Boolean) {
        scrollbarView?.setIgnoreAwakenScrollbar(ignoreAwakenScrollbar)
    }

    public fun setInitScale(scale: Float) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "setInitScale scale=" + scale)
        this.scale = scale
    }

    public fun setPaintScrollScale(scale: Float) {
    }

    /**
     * Passing null clears both the view and the controller, which turns off scrollbar touch
     * handling.
     */
    public fun setScrollbarView(scrollbarView: WVScrollbarView?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "setScrollbar")
        this.scrollbarView = scrollbarView
        this.scrollController = scrollbarView?.getScrollBar()
        scrollbarView?.setCallback(this.scrollCallback, 0)
    }

    override fun awakenScrollBars(): Boolean {
        // 先唤醒自定义滚动条，再交给系统处理
        val awakened = scrollbarView?.getCOUIScrollDelegate()?.let {
            // The thumb is shown for 2000 ms, but this block yields false. As a result, the method
            // always falls through to super.awakenScrollBars().
            it.showThumb(2000L)
            false
        }
        if (awakened == true) {
            return true
        }
        return super.awakenScrollBars()
    }

    /**
     * Gives the scrollbar its metrics and receives its drag events. Offset and range come from the
     * paint view callback when the scrollbar has one, and from the WebView otherwise.
     */
    private inner class ScrollbarCallback : WVScrollbarView.ScrollMetricsCallback {

        override fun computeVerticalScrollExtent(): Int {
            return this@BounceWebView.computeVerticalScrollExtent()
        }

        override fun computeVerticalScrollOffset(): Int {
            val paintScrollOffset = scrollbarView?.getPaintViewCallback()?.computeVerticalScrollOffset()
            val webScrollOffset = this@BounceWebView.computeVerticalScrollOffset()
            return paintScrollOffset ?: webScrollOffset
        }

        override fun computeVerticalScrollRange(): Int {
            val paintScrollRange = scrollbarView?.getPaintViewCallback()?.computeVerticalScrollRange()
            val webScrollRange = this@BounceWebView.computeVerticalScrollRange()
            return paintScrollRange ?: webScrollRange
        }

        override fun getScrollViewScrollX(): Int {
            return this@BounceWebView.getScrollX()
        }

        override val scrollViewScrollY: Int
            get() = this@BounceWebView.scrollY

        override fun onCOUIScrollEnd(view: View?, scrollBarController: ScrollBarController?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "onCOUIScrollEnd")
            // Clears the in-progress flag that onCOUIScrollStart set.
            this@BounceWebView.setScrollInProgress(false)
        }

        override fun onCOUIScrollStart(view: View?, scrollBarController: ScrollBarController?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "BounceWebView", "onCOUIScrollStart")
            this@BounceWebView.setScrollInProgress(true)
        }

        override fun onCOUIScrolled(
            view: View?,
            scrollBarController: ScrollBarController?,
            dx: Int,
            dy: Int,
            fraction: Float
        ) {
            // dy is scaled and then truncated toward zero: dy 10 at scale 1.5 scrolls by 15, and
            // dy 3 at scale 0.5 scrolls by 1. dx is ignored.
            this@BounceWebView.scrollBy(0, (dy * this@BounceWebView.scale).toInt())
        }
    }
}
