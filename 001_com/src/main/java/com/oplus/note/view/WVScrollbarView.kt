/*
 * Draws a custom vertical scrollbar thumb for a LinearLayout through a ScrollBarController,
 * instead of the view's built-in scrollbar. The delegate is built in init when the wbScrollbars
 * attribute is 512, or later by setVerticalScrollBarEnable(true). Touch events go to the delegate
 * before the layout's own handling, and dispatchDraw paints the thumb after the children, fading
 * it with the delegate's fade animator. Scroll metrics and scroll events pass through a map of
 * ScrollMetricsCallback objects keyed by UI mode. In EDIT_MODE, events also reach the
 * CARD_LIST_MODE callback, while metrics come only from the callback of the current mode.
 */
package com.oplus.note.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Interpolator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.oplus.note.base.R
import com.oplus.note.logger.NoteLoggers

/**
 * WVScrollbarView which can support show like scrollbars.
 */
open class WVScrollbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ScrollBarController.ScrollListener, ScrollBarController.ScrollOffsetProvider {

    @Suppress("PropertyName")
    companion object {
        private const val TAG = "WVScrollbarView"
        const val CARD_LIST_MODE = 0
        const val EDIT_MODE = 1
    }

    /**
     * Null whenever no custom scrollbar is active; touch, drawing and awakenScrollBars then fall
     * back to LinearLayout behaviour.
     */
    private var scrollDelegate: ScrollBarController? = null
    private var scrollBars: Int = 0
    private var scrollbarSize: Int = 0
    private var currentMode = CARD_LIST_MODE
    /**
     * One callback per mode, keyed by CARD_LIST_MODE or EDIT_MODE; a missing or null entry makes
     * every metric for that mode read as 0.
     */
    private val callbacks = HashMap<Int, ScrollMetricsCallback?>()
    private var thumbDrawable: Drawable? = null
    /**
     * bottomOffset and panelHeight are tracked separately because the bottom padding uses
     * whichever of the two is larger.
     */
    private var bottomOffset = 0
    private var panelHeight = 0

    init {
        if ((attrs != null) && (attrs.styleAttribute != 0)) {
            attrs.styleAttribute
        }
        if (context != null) {
            val a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.WVScrollbarView,
                0,
                0
            )
            scrollBars = a.getInteger(R.styleable.WVScrollbarView_wbScrollbars, 0)
            scrollbarSize = a.getDimensionPixelSize(R.styleable.WVScrollbarView_wbScrollbarSize, 0)
            thumbDrawable = a.getDrawable(R.styleable.WVScrollbarView_wbScrollbarThumbVertical)
            a.getBoolean(R.styleable.WVScrollbarView_wbEnableVibrator, true)
            a.recycle()
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init")

        // 512: vertical scrollbars requested
        if (scrollBars == 512) {
            createScrollDelegate()
            // set scrollbar size
            if (scrollbarSize != 0) {
                scrollDelegate?.let { scrollDelegate ->
                    scrollDelegate.bounds.left = scrollDelegate.bounds.right - scrollbarSize
                    scrollDelegate.updateThumb(0, false)
                }
            }
            // set drawable
            if (null != thumbDrawable) {
                scrollDelegate?.let {
                    it.thumb = (thumbDrawable
                        ?: throw IllegalArgumentException("setThumbDrawable must NOT be NULL"))
                    it.updateThumb(0, false)
                }
            }
        }
        // Makes the delegate read scroll positions back from this view, which in turn reads them
        // from the callback of the current mode.
        scrollDelegate?.offsetProvider = this
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAttachedToWindow")
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDetachedFromWindow")
        // After detach, both the callbacks and the delegate are gone, so a reattached view shows
        // no custom thumb until setVerticalScrollBarEnable(true) or createScrollDelegate runs and
        // the callbacks are registered again.
        callbacks.clear()
        scrollDelegate?.scrollView = null
        scrollDelegate = null
    }

    public final override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onWindowVisibilityChanged")
    }

    final override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onVisibilityChanged")
    }

    final override fun awakenScrollBars(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "awakenScrollBars")
        // With a delegate, the thumb is shown for 2000 ms and false is returned without calling
        // the default scrollbar wake-up.
        return if (scrollDelegate != null) {
            scrollDelegate?.showThumb(2000L)
            false
        } else {
            super.awakenScrollBars()
        }
    }

    final override fun onTouchEvent(e: MotionEvent): Boolean {
        // The delegate gets the first chance at each touch, for example a drag on the thumb; when
        // it consumes the event, the layout never sees it.
        if (scrollDelegate?.onTouch(e) == true)
            return true
        return super.onTouchEvent(e)
    }

    final override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (scrollDelegate?.onInterceptTouch(ev) == true)
            return true
        return super.onInterceptTouchEvent(ev)
    }

    final override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // Wakes the thumb only when the requested position differs from the current one, so a call
        // that does not move the view leaves the thumb as it is.
        if (this.scrollY != scrollY || this.scrollX != scrollX) {
            awakenScrollBars() //Wake up synchronously
        }
        return super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        )
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    final override fun dispatchDraw(canvas: Canvas) {
        // Drawing after the children keeps the thumb on top of them.
        super.dispatchDraw(canvas)
        // draw vertical scrollbar
        val scrollDelegate: ScrollBarController = scrollDelegate ?: return
        val isAlwaysShown = scrollDelegate.isFixed
        // only a running fade needs further frames
        var doInvalidate = false
        var alpha: Int
        // A fixed thumb is always fully opaque, and no fade is evaluated for it.
        if (isAlwaysShown) {
            alpha = 255
            scrollDelegate.thumb.alpha = alpha
        } else {
            val fadeAnimator = scrollDelegate.fadeAnimator
            val state = fadeAnimator.state
            // State 0 draws nothing at all.
            if (state == 0) {
                return
            }
            alpha = 255
            // In state 2, the interpolator fills values[0] with the alpha for the current time,
            // and each such frame requests another one.
            if (state == 2) {
                doInvalidate = true
                var values = fadeAnimator.values
                if (values == null) {
                    values = FloatArray(1)
                    fadeAnimator.values = values
                }
                // When the fade reaches its end, the state returns to 0 without touching the
                // alpha, so this frame still draws the thumb with its last alpha and the next
                // frame returns early.
                if (fadeAnimator.interpolator.timeToValues(values) === Interpolator.Result.FREEZE_END) {
                    fadeAnimator.state = 0
                } else {
                    alpha = Math.round(values[0])
                    scrollDelegate.thumb.alpha = alpha
                }
            } else {
                scrollDelegate.thumb.alpha = alpha
            }
        }
        // The thumb is painted only when updateThumb reports that it can be shown, and it uses the
        // delegate's current bounds.
        if (scrollDelegate.updateThumb(0, false)) {
            val scrollByY: Float = (scrollDelegate.scrollView?.scrollY ?: 0) + (scrollDelegate.offsetProvider?.getScrollViewScrollY()
                ?: 0).toFloat()

            scrollDelegate.thumb.bounds = scrollDelegate.bounds
            scrollDelegate.thumb.draw(canvas)
        }

        if (doInvalidate) {
            // Redrawing the delegate's scroll view moves the fade on by one frame; with no scroll
            // view, the fade stops advancing.
            scrollDelegate.scrollView?.invalidate()
        }
    }

    /**
     * Create and set a new COUIScrollDelegate for vertical scrollbar.
     */
    fun createScrollDelegate() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createCOUIScrollDelegate")

        // Every dimension and colour is read from this view's own resources, because
        // getCOUIScrollableView returns this.
        val scrollbarWidth: Int =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_wight)
        val scrollbarMinHeight: Int =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_min_height)
        val scrollbarMarginTop: Int =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_margin_top)
        val scrollbarMarginBottom: Int =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_margin_bottom)
        val scrollbarDefaultInset =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_drawable_default_inset)
        val scrollbarPressedInset =
            getCOUIScrollableView().context.resources.getDimensionPixelSize(R.dimen.scrollbar_drawable_pressed_inset)
        val drawableDefaultColor: Int =
            ContextCompat.getColor(getCOUIScrollableView().context, R.color.scrollbar_color)
        val drawablePressedColor: Int =
            ContextCompat.getColor(getCOUIScrollableView().context, R.color.scrollbar_color)
        // The pressed and default entries share the same colour resource and the same top and
        // bottom margins; they differ only in the horizontal inset, so pressing changes the width
        // of the thumb.
        val drawable = StateListDrawable()

        val pressedDrawable = GradientDrawable()
        pressedDrawable.setColor(drawablePressedColor)
        // A radius of half the scrollbar width gives the thumb fully rounded ends.
        pressedDrawable.cornerRadius = (scrollbarWidth / 2f)
        // The pressed entry goes in first because a StateListDrawable uses the first entry whose
        // states match.
        drawable.addState(
            ScrollBarController.statePressed, InsetDrawable(
                pressedDrawable, scrollbarPressedInset,
                scrollbarMarginTop, scrollbarPressedInset, scrollbarMarginBottom
            )
        )
        val defaultDrawable = GradientDrawable()
        defaultDrawable.setColor(drawableDefaultColor)
        defaultDrawable.cornerRadius = (scrollbarWidth / 2f)
        drawable.addState(
            ScrollBarController.stateDefault, InsetDrawable(
                defaultDrawable, scrollbarDefaultInset,
                scrollbarMarginTop, scrollbarDefaultInset, scrollbarMarginBottom
            )
        )
        // Replaces any current delegate; offsetProvider is not set here, so callers set it
        // afterwards, as init and setVerticalScrollBarEnable both do.
        scrollDelegate = ScrollBarController(
            this, scrollbarWidth, scrollbarMinHeight, drawable
        )
    }

    final override fun onScrollStart(scrollView: View?, scrollBar: ScrollBarController?) {
        // In EDIT_MODE, both the edit callback and the card-list callback receive the event; in
        // CARD_LIST_MODE, only the card-list callback does.
        callbacks[currentMode]?.onCOUIScrollStart(scrollView, scrollBar)
        if (currentMode == EDIT_MODE) {
            callbacks[CARD_LIST_MODE]?.onCOUIScrollStart(scrollView, scrollBar)
        }
    }

    final override fun onScrollEnd(scrollView: View?, scrollBar: ScrollBarController?) {
        callbacks[currentMode]?.onCOUIScrollEnd(scrollView, scrollBar)
        if (currentMode == EDIT_MODE) {
            callbacks[CARD_LIST_MODE]?.onCOUIScrollEnd(scrollView, scrollBar)
        }
    }

    final override fun onScrolled(scrollView: View?, scrollBar: ScrollBarController?, scrollX: Int, scrollY: Int, progress: Float) {
        callbacks[currentMode]?.onCOUIScrolled(scrollView, scrollBar, scrollX, scrollY, progress)
        if (currentMode == EDIT_MODE) {
            callbacks[CARD_LIST_MODE]?.onCOUIScrolled(scrollView, scrollBar, scrollX, scrollY, progress)
        }
    }

    override fun getScrollViewScrollY(): Int {
        // Only the callback of the current mode supplies the offset, unlike events, which
        // EDIT_MODE also sends to the card-list callback.
        return callbacks[currentMode]?.scrollViewScrollY ?: 0
    }

    open fun getScrollViewScrollX(): Int {
        return callbacks[currentMode]?.getScrollViewScrollX() ?: 0
    }

    override fun getCOUIScrollableView(): View {
        return this
    }

    fun getScrollBar(): ScrollBarController? {
        return scrollDelegate
    }

    fun setScrollBar(scrollBar: ScrollBarController?) {
        scrollDelegate = scrollBar
    }

    fun getPaintViewCallback(): WVScrollbarView.ScrollMetricsCallback? {
        // Returns the edit callback only while EDIT_MODE is current, and null in any other mode
        // even if an edit callback is registered.
        return if (currentMode != EDIT_MODE) null else callbacks[EDIT_MODE]
    }

    open fun getCOUIScrollDelegate(): ScrollBarController? {
        return scrollDelegate
    }

    open fun setNewCOUIScrollDelegate(newCOUIScrollDelegate: ScrollBarController?) {
        if (null == newCOUIScrollDelegate) {
            throw IllegalArgumentException("setNewCOUIScrollDelegate must NOT be NULL.")
        }
        scrollDelegate = newCOUIScrollDelegate
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVScrollBar", "initialAwakenScrollBars")
        // The new thumb stays visible for four times its animator's show duration; a show duration
        // of 500 ms, for example, keeps it up for 2000 ms.
        newCOUIScrollDelegate.showThumb(newCOUIScrollDelegate.fadeAnimator.showDuration * 4L)
    }

    /**
     * Uses the ignore flag to control the scrollbar visibility explicitly.
     */
    fun setIgnoreAwakenScrollbar(ignore: Boolean) {
        val scrollDelegate = scrollDelegate ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVScrollBar", "setIgnoreAwakenScrollbar $ignore")
        scrollDelegate.ignoreAwakenScrollbar = ignore
        if (ignore) {
            // Cancels a pending fade runnable, resets the state so dispatchDraw returns early, and
            // makes the thumb transparent; passing false only clears the flag, so the thumb stays
            // hidden until something shows it again.
            scrollDelegate.scrollView?.removeCallbacks(scrollDelegate.fadeAnimator)

            scrollDelegate.fadeAnimator.state = 0
            scrollDelegate.thumb.alpha = 0
        }
    }

    final override fun computeVerticalScrollRange(): Int {
        return super.computeVerticalScrollRange()
    }

    final override fun computeVerticalScrollOffset(): Int {
        return super.computeVerticalScrollOffset()
    }

    fun setUiMode(scrollBarMode: Int) {
        // Changes only which callback supplies metrics and receives events; the delegate and the
        // registered callbacks are left as they are.
        this.currentMode = scrollBarMode
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "changeUiMode scrollBarMode=$scrollBarMode,currentMode=$currentMode"
        )
        invalidate()
    }

    /** In overlay (paint) mode the thumb follows the paint's scroll, otherwise the editor's. */
    fun setOverlayMode(isOverlayMode: Boolean) = setUiMode(if (isOverlayMode) EDIT_MODE else CARD_LIST_MODE)

    /** The thumb's track ends [offset] pixels above the bottom, over the editor's bottom margin. */
    fun updateBottomOffset(offset: Int) {
        bottomOffset = offset
        applyBottomPadding()
    }

    /** The thumb's track ends above a panel [panelHeight] pixels high. */
    fun updatePanelHeight(panelHeight: Int) {
        this.panelHeight = panelHeight
        applyBottomPadding()
    }

    private fun applyBottomPadding() {
        // The larger value wins; for example, an offset of 48 with a 300 px panel gives 300, and
        // with no panel it gives 48.
        setPadding(paddingLeft, paddingTop, paddingRight, maxOf(bottomOffset, panelHeight))
        invalidate()
    }

    final override fun computeHorizontalScrollOffset(): Int {
        return super.computeHorizontalScrollOffset()
    }

    fun setCallback(callback: ScrollMetricsCallback?, mode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setCallback currentMode=$mode")
        // Registering a callback also makes its mode the current one, so the order of setCallback
        // calls decides the active mode; passing null leaves that mode reporting 0 for every
        // metric.
        currentMode = mode
        callbacks[mode] = callback
    }

    final override fun computeScroll() {
        super.computeScroll()
    }

    final override fun superOnTouchEvent(e: MotionEvent?) {
        super.onTouchEvent(e)
    }

    final override fun superComputeVerticalScrollRange(): Int {
        // The super-prefixed metrics come from the callback of the current mode rather than from
        // the view, and each returns 0 when no callback is registered for that mode.
        return callbacks[currentMode]?.computeVerticalScrollRange() ?: 0
    }

    final override fun superComputeVerticalScrollOffset(): Int {
        return callbacks[currentMode]?.computeVerticalScrollOffset() ?: 0
    }

    final override fun superComputeVerticalScrollExtent(): Int {
        return callbacks[currentMode]?.computeVerticalScrollExtent() ?: 0
    }

    fun updateBottomMargin(marginBottom: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateBottomMargin marginBottom=$marginBottom")
        // The layout params must be ConstraintLayout.LayoutParams, and setting them again requests
        // a new layout with the changed margin.
        val layoutParams =
            layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = marginBottom
        setLayoutParams(layoutParams)
    }

    /**
     * Controls the vertical scrollbar instead of the view's built-in scrollbar.
     */
    fun setVerticalScrollBarEnable(enable: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "setVerticalScrollBarEnable enable=$enable"
        )
        if (enable) {
            // Each enable call builds a fresh delegate, applies the width from XML and the thumb
            // drawable from XML when they were given, and only then connects the offset provider.
            scrollBars = 512
            createScrollDelegate()
            scrollDelegate?.let {
                if (scrollbarSize != 0) {
                    it.bounds.left = it.bounds.right - scrollbarSize
                }
                thumbDrawable?.let { thumb -> it.thumb = thumb }
                it.updateThumb(0, false)
                it.offsetProvider = this
            }
        } else {
            scrollBars = 0
            // Disabling detaches the delegate's scroll view and drops the delegate, so touch
            // handling and drawing revert to the default behaviour.
            scrollDelegate?.scrollView = null
            scrollDelegate = null
        }
    }

    fun setEnableVibrator(mEnableVibrator: Boolean) {}

    /**
     * Supplies the content metrics that drive the thumb's size and position, and receives scroll
     * events for one UI mode; every metric defaults to 0, and only the three scroll events must be
     * implemented.
     */
    interface ScrollMetricsCallback {
        val scrollViewScrollY: Int
            get() = 0

        fun getScrollViewScrollX(): Int {
            return 0
        }

        /**
         * Vertical offset of the scrolled content.
         */
        fun computeVerticalScrollOffset(): Int {
            return 0
        }

        /**
         * Vertical extent of the visible content.
         */
        fun computeVerticalScrollExtent(): Int {
            return 0
        }

        /**
         * Total vertical range of the content.
         */
        fun computeVerticalScrollRange(): Int {
            return 0
        }

        fun onCOUIScrollStart(scrollView: View?, scrollBar: ScrollBarController?)

        fun onCOUIScrollEnd(scrollView: View?, scrollBar: ScrollBarController?)

        fun onCOUIScrolled(
            scrollView: View?,
            scrollBar: ScrollBarController?,
            scrollX: Int,
            scrollY: Int,
            progress: Float
        )
    }
}
