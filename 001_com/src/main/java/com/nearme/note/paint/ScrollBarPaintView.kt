/*
 * Extends the doodle PaintView so it drives an attached scrollbar widget from its canvas metrics
 * and feeds thumb drags back into the canvas. setScrollbarView links a WVScrollbarView, caches its
 * controller and registers scrollbarCallback; until that call, every scrollbar path is skipped.
 * Touch events go to the scrollbar controller first and reach the paint view only when the
 * controller doesn't consume them. The callback reports extent and range divided by contentScale,
 * and it multiplies scrollbar deltas by contentScale before passing them to rolling.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.ScrollBarController
import com.oplus.note.view.WVScrollbarView
import com.valberen.vfxsdk.doodleengine.PaintView

class ScrollBarPaintView : PaintView {
    private var scrollbarView: WVScrollbarView? = null
    private var scrollBar: ScrollBarController? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Each redraw shows the thumb again, using the same duration as onZooming.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        scrollbarView?.getScrollBar()?.showThumb(2000L)

    }

    /**
     * False while no scrollbar is attached.
     */
    val isDraggingScrollBar: Boolean
        get() = this.scrollBar?.isDragging() ?: false

    /**
     * When the controller claims the gesture, intercepting keeps the rest of it away from the
     * child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        scrollBar?.let {
            if (it.onInterceptTouch(ev)) {
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scrollBar?.let {
            if (it.onTouch(event)) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }


    fun onZooming() {
        NoteLoggers.untitledLogger.debug(TAG, "onZooming")
        scrollbarView?.getScrollBar()?.showThumb(2000L)
    }

    /**
     * The scale is the rect width as a fraction of the view width, pivoting on the rect's
     * horizontal centre at y 0. For example, a 540-wide rect in a 1080-wide view gives 0.5.
     */
    fun setPaintPreLoadScale(rect: RectF) {
        preLoadSetScale((rect.width() / 1.0f) / width, PointF(rect.centerX(), 0f), rect)
    }

    /**
     * maxScale is the inverse of the scale handed to setRendRectWitScale. For a 540-wide rect in a
     * 1080-wide view, the scale is 0.5 and maxScale is 2.
     */
    fun setPaintVisibleRect(rect: RectF) {
        reset(true)
        maxScale = width / 1.0f / rect.width()
        setRendRectWitScale(rect, rect.centerX(), 0f, (rect.width() / 1.0f) / width, false)
    }

    fun setScrollbarView(scrollbarView: WVScrollbarView?) {
        NoteLoggers.untitledLogger.debug(TAG, "setScrollbarView")
        this.scrollbarView = scrollbarView
        this.scrollBar = scrollbarView?.getScrollBar()
        this.scrollbarView?.setCallback(this.scrollbarCallback, WVScrollbarView.EDIT_MODE)
    }

    /**
     * Converts canvas units into scrollbar units, and treats a contentScale of 0 as unscaled so
     * nothing is divided by zero. For example, an extent of 1000 with contentScale 2 is reported
     * as 500.
     */
    private val scrollbarCallback = object : WVScrollbarView.ScrollMetricsCallback {
        override fun computeVerticalScrollExtent(): Int {
            return if (this@ScrollBarPaintView.contentScale == 0.0f) this@ScrollBarPaintView.computeVerticalScrollExtent()
            else (this@ScrollBarPaintView.computeVerticalScrollExtent() / this@ScrollBarPaintView.contentScale).toInt()
        }

        // Derived from displayHeight minus the already scaled extent reported above.
        override fun computeVerticalScrollOffset(): Int {
            return this@ScrollBarPaintView.displayHeight - this.computeVerticalScrollExtent()
        }

        override fun computeVerticalScrollRange(): Int {
            return if (this@ScrollBarPaintView.contentScale == 0.0f) this@ScrollBarPaintView.canvasHeight
            else (this@ScrollBarPaintView.canvasHeight / this@ScrollBarPaintView.contentScale).toInt()
        }

        // Only vertical scrolling is mapped, so the horizontal position is always 0.
        override fun getScrollViewScrollX(): Int {
            return 0
        }

        override val scrollViewScrollY: Int
            get() = this@ScrollBarPaintView.displayHeight

        override fun onCOUIScrollEnd(view: View?, controller: ScrollBarController?) {
            NoteLoggers.untitledLogger.debug(TAG, "onCOUIScrollEnd")
            this@ScrollBarPaintView.rollEnd()
        }

        // Canvas rolling starts only when the user is dragging the thumb, not for other scroll
        // starts.
        override fun onCOUIScrollStart(view: View?, controller: ScrollBarController?) {
            NoteLoggers.untitledLogger.debug(TAG, "onCOUIScrollStart isDraggingScrollBar=${this@ScrollBarPaintView.isDraggingScrollBar}")
            if (this@ScrollBarPaintView.isDraggingScrollBar) {
                this@ScrollBarPaintView.rollStart()
            }
        }

        // Only dy is used, and it is converted back to canvas units. For example, dy 10 with
        // contentScale 2 rolls by 20.
        override fun onCOUIScrolled(view: View?, controller: ScrollBarController?, dx: Int, dy: Int, scrollFactor: Float) {
            this@ScrollBarPaintView.rolling(dy * this@ScrollBarPaintView.contentScale, false)
        }

    }

    companion object {
        const val TAG = "WVPaintView"
    }
}
