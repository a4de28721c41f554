/*
 * Keeps a doodle PaintView and the RecyclerView of page backgrounds scrolling and zooming
 * together. Engine callbacks set the list's animation matrix from the engine scale, feed
 * fractional dy into an integer scroll accumulator (totalScrollY and lastScrollY), and report back
 * the distance already scrolled and the distance left to the bottom; scrollContent drives the same
 * accumulator from the host side. The list's own scroll callbacks recompute the visible page
 * number. A configuration change runs save, then restore: the card rect is snapshotted, consumed
 * once, clamped into the scroll bounds, applied to both views, and the accumulator is resynced on
 * the next frame.
 */
package com.nearme.note.paint

import androidx.annotation.DimenRes
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

/**
 * 手绘卡片容器滚动与缩放管理器。
 *
 * 负责处理手绘模式下的以下子模块：
 * - 滚动状态维护（scroll offset、bottom padding 计算）；
 * - 缩放状态维护（minScale / maxScale / defaultScale）与缩放指示器同步；
 * - 当前可见页码计算与页码回调派发；
 * - 布局变动后（尺寸变化、横竖屏切换）位置恢复；
 * - 点击卡片进入编辑态。
 *
 * Host 在 `init()` 中注册监听。
 */
class HandPaintScrollAndScaleHelper(
    private val pv: PaintView,
    private val rv: RecyclerView,
    private val paintSkinPopWindowListener: PaintSkinPopWindowListener
) {

    /**
     * Optional; scale updates are pushed to it only while it is set.
     */
    private var scaleIndicator: NewPaintScaleIndicator? = null

    /**
     * Absolute canvas scale, defaultScale × paintScale; -1 until resetScale or the first
     * onScrollScale sets it.
     */
    var runScale = -1f
        private set

    /**
     * Ratio of item width to PaintView width, set once by resetScale; values ≤ 0 mean not
     * initialised yet.
     */
    var defaultScale = -1f
        private set

    /**
     * Zoom factor last reported by the engine, relative to the fitted page; 1 means unzoomed.
     */
    var paintScale = 1f
        private set

    /**
     * Starts at 1, since both fields begin at -1. It tracks paintScale once runScale has been
     * derived from the current defaultScale.
     */
    val paintScaleValue: Float
        get() = runScale / defaultScale

    /**
     * True when the latest computed distance to the bottom was zero or less.
     */
    var lastKnownWasAtBottom = false
        private set

    /**
     * Float running sum of requested vertical movement. The list only scrolls by whole pixels, so
     * the fractional remainder is kept here.
     */
    private var totalScrollY = 0f
    /**
     * Rounded value of totalScrollY already applied to the list. It grows negative as content
     * moves down, so -lastScrollY tracks the list offset.
     */
    private var lastScrollY = 0

    /**
     * True between onScrollStart and onScrollEnd from the engine.
     */
    private var scrollState = false

    /**
     * One-based page shown to the user; 0 until showPage first reports one.
     */
    var currentPageNumber: Int = 0
        private set

    private var onPageChanged: ((Int) -> Unit)? = null

    /**
     * Snapshot taken before a configuration change and consumed by restoreScrollPositionIfPending.
     * It is nulled on every skip path, so a stale snapshot is not restored.
     */
    @Volatile
    private var configChangeSavedState: ConfigChangeSavedScrollState? = null

    /**
     * Main-thread handler, so the popup-hide task runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted with a delay after a canvas touch; list scrolling removes it before it fires.
     */
    private val hidePaintSkinPopWindowTask: Runnable = Runnable {
        paintSkinPopWindowListener.hidePopWindow()
    }

    companion object {
        private const val TAG = "HandPaintPageScaleHelper"

        /**
         * Engine zoom limits; the bottom-padding formulas also use MAX_SCALE_VALUE as the zoom at
         * which the padding reaches zero.
         */
        private const val MAX_SCALE_VALUE = 3f
        private const val MIN_SCALE_VALUE = 0.75f
        /**
         * Passed to PaintView.setAdsorptionOffset when a card enters edit mode.
         */
        private const val ADSORPTION_OFFSET = 0.05f
        private const val NUMBER_THREE = 3

        /**
         * Milliseconds between a canvas touch-down and hiding the skin popup.
         */
        const val DELAY_TIME_HIDE_PAINT_SKIN_POP = 300L

        fun getMaxScale(): Float = MAX_SCALE_VALUE
        fun getMinScale(): Float = MIN_SCALE_VALUE
    }

    /**
     * Scroll figures, already multiplied by the scale, that the restore steps share: callScrollY
     * is the distance scrolled past, leftY the distance left to the bottom after padding.
     */
    private data class RestoreScrollBounds(
        val callScrollY: Float,
        val scrollRange: Float,
        val scrollExtent: Float,
        val leftY: Float,
        val bottomPaddingToSubtract: Float,
    )

    /**
     * tempY is a list-pixel delta that is scrolled with its sign flipped; shouldUnifyAtBottom
     * marks a restore that was snapped to the bottom.
     */
    private data class RestoreClampResult(
        val tempY: Int,
        val shouldUnifyAtBottom: Boolean,
    )

    /**
     * Must be called once before scrolling matters; without it neither the engine nor the list
     * reports movement here.
     */
    fun init() {
        pv.setScrollListener(getScrollListener())
        rv.addOnScrollListener(pageUpdateScrollListener)
    }

    /**
     * Every scroll tick also cancels a pending popup hide, so the popup stays while the list
     * moves.
     */
    private val pageUpdateScrollListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            // Removing the task here means a touch followed at once by scrolling leaves the popup
            // visible.
            handler.removeCallbacks(hidePaintSkinPopWindowTask)
            // 滚动过程中也需要实时更新页码，确保编辑状态下看到正确的页码
            showCenterVisiblePage()
        }
        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            // onScrolled may stop firing before the final layout, so the page is recomputed once
            // more at rest.
            if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                // 滚动停止后再强制更新一次页码
                showCenterVisiblePage()
            }
        }
    }

    private fun getScrollListener(): ScrollListener {
        return object : ScrollListener {
            /**
             * Reused for each scale event to avoid allocating one per frame; it is reset before
             * each use.
             */
            private val scaleMatrix = Matrix()
            override fun onScrollStart(rendRectF: RectF) {
                scrollState = true
                NoteLoggers.defaultLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onScrollStart: $rendRectF")
            }

            override fun onScrollEnd(rendRectF: RectF) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onScrollEnd: $rendRectF")
                scrollState = false
            }

            /**
             * Each touch-down restarts the 300 ms countdown, so only the last touch in a burst
             * hides the popup.
             */
            override fun touchCanvas(down: Boolean) {
                if (down) {
                    handler.removeCallbacks(hidePaintSkinPopWindowTask)
                    handler.postDelayed(hidePaintSkinPopWindowTask, DELAY_TIME_HIDE_PAINT_SKIN_POP)
                }
                NoteLoggers.defaultLogger.log(Log.DEBUG, "HandPaintNoteFragment", "touchCanvas: $down")
            }

            override fun onScrollScale(
                rendRectF: RectF,
                showRectF: RectF?,
                scale: ScaleData,
                maxMoveBlock: (Int, Int) -> Unit
            ) {
                // Scale is applied first, then the horizontal engine offset, so the offset is in
                // screen pixels and does not get scaled.
                paintScale = scale.scale
                scaleMatrix.reset()
                scaleMatrix.postScale(paintScale, paintScale)
                scaleMatrix.postTranslate(scale.offsetX, 0f)


                // The list is transformed visually only; its layout and scroll offsets stay in
                // unscaled pixels.
                rv.animationMatrix = scaleMatrix
                // Example: sums of 2.4 then 2.8 give tempY 2 and then round(0.8) = 1, so the list
                // moves 3 px in total and no fraction is lost.
                totalScrollY += scale.dy
                val tempY = round(totalScrollY - lastScrollY).toInt()
                // Negated because positive dy moves content down, which is an upward scroll of the
                // list.
                if (tempY != 0) rv.scrollBy(0, -tempY)
                lastScrollY = round(totalScrollY).toInt()

                runScale = defaultScale * paintScale
                val scrollY = rv.computeVerticalScrollOffset().toFloat()
                // Distance already scrolled, in screen pixels: the larger of the accumulated
                // offset and the list's real offset, never below 0.
                val call = max(-lastScrollY * paintScale, max(scrollY * paintScale, 0f))
                val range = (rv.computeVerticalScrollRange() * paintScale)
                val extent = (rv.computeVerticalScrollExtent() * paintScale)
                var basePaddingWithMargin = 0
                (rv.adapter as? HandPaintNoteBgAdapter)?.let {
                    basePaddingWithMargin =
                        it.getBottomPadding()
                }
                // Bottom padding shrinks with zoom. With padding 200: scale 0.75 gives 150; scale
                // 1 gives 200 from either branch; scale 2 gives 200 × (3 − 2) / 2 = 100; scale 3
                // gives 0.
                val baseBottomPadding =
                    if (paintScale <= 1f) basePaddingWithMargin * paintScale else (basePaddingWithMargin * (MAX_SCALE_VALUE - min(
                        max(
                            paintScale,
                            1f
                        ), MAX_SCALE_VALUE
                    )) / 2f)
                // Scrollable distance still left below the viewport, less the scaled padding; 0
                // means the bottom is reached.
                val leftY = (range - extent - scrollY * paintScale - baseBottomPadding).coerceAtLeast(0f)
                lastKnownWasAtBottom = leftY <= 0f

                NoteLoggers.defaultLogger.log(
                    3,
                    TAG,
                    "onScrollScale: $tempY, $lastScrollY, [${rv.scrollY}], call: [$call, $leftY], scrollY: ${scrollY * paintScale}, scaleData: $scale, \nscale: $runScale, default: $defaultScale, showScale: ${paintScale / defaultScale}, \nbaseBottomPadding: $basePaddingWithMargin, bottomPaddingToSubtract: $baseBottomPadding, paintScale: $paintScale"
                )
                scaleIndicator?.updateHandPaintScale(runScale, defaultScale)
                // Hands the engine its upward and downward movement limits for the next gesture
                // step.
                maxMoveBlock(round(call).toInt(), round(leftY).toInt())
            }

            override fun onScrollRestricted() {
            }

            private fun activePaint(rendRectF: RectF) {
            }
        }
    }

    private fun showCenterVisiblePage() {
        // Nothing is reported unless the list uses a LinearLayoutManager and has an adapter.
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val adapter = rv.adapter ?: return

        // Get data items count
        val dataSize = (adapter as? HandPaintNoteBgAdapter)?.getDataSize()
            ?: adapter.itemCount
        // Prefers the adapter's data count over itemCount, so any extra rows are not counted as
        // pages.
        if (dataSize <= 0) return

        // Find the first and last visible items
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Calculate the number of visible items
        val visibleCount = last - first + 1
        // A negative position means nothing is laid out yet.
        if (first < 0 || last < 0) {
            return
        }

        val completeFirst = lm.findFirstCompletelyVisibleItemPosition()
        val completeLast = lm.findLastCompletelyVisibleItemPosition()

        // 可见项较多时，优先按完全可见的首项或末项判定页码
        if (visibleCount >= 3) {
            // 只要有一项完全可见，并且它就是第一个出现的，我们就判定页码为它
            if (completeFirst == first && completeFirst >= 0) {
                // Positions are zero-based, so position 0 is shown as page 1.
                val targetPage = (first + 1)
                showPage(targetPage, dataSize)
                return
            }
            if (completeLast == last && completeLast >= 0) {
                val targetPage = (last + 1)
                showPage(targetPage, dataSize)
                return
            }
        }

        // 计算可见区域中心点 Y 坐标
        val localRect = Rect()
        // The centre is taken from the part of the list visible on screen, not from its full
        // height.
        rv.getLocalVisibleRect(localRect)
        val centerY = (localRect.top + localRect.bottom) / 2f
        val centerX = rv.width / 2f

        // 查找中心点下的 View
        val centerView = getCenterChildView(centerX, centerY)

        // A null view means a gap between pages or a non-invertible matrix; the first visible item
        // is used instead.
        if (centerView != null) {
            // getChildAdapterPosition 返回 0-based 的 Adapter Position
            val adapterPos = rv.getChildAdapterPosition(centerView)
            if (adapterPos >= 0) {
                // 转换为 1-based 用于页码展示
                val targetPage = adapterPos + 1
                showPage(targetPage, dataSize)
            }
        } else if (first >= 0) {
            // Fallback: 如果 View 查找失败，回退到第一个可见项
            val fallbackPage = (first + 1)
            showPage(fallbackPage, dataSize)
        }
    }

    /**
     * Helper function to update the page number based on visibility.
     * Safely checks bounds based on the total data size.
     */
    private fun showPage(page: Int, maxCount: Int) {
        // Defensive check Ensure we don't access data if list is empty
        if (maxCount <= 0) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "showPage: maxCount is invalid or empty: $maxCount")
            return
        }
        // Example: page 7 with 5 items becomes 5 and page 0 becomes 1, so the listener never gets
        // an out-of-range page.
        val safePage = page.coerceIn(1, maxCount)

        // Update UI or State only if changed
        if (currentPageNumber != safePage) {
            // The listener runs before the field is updated, so reading currentPageNumber inside
            // it still gives the previous page.
            onPageChanged?.invoke(safePage)
            currentPageNumber = safePage
        }
    }

    private fun getCenterChildView(x: Float, y: Float): View? {
        // The touch point is in transformed screen space. Mapping it through the inverse matrix
        // gives list coordinates; at scale 2 with no offset, (540, 1000) maps to (270, 500).
        val animMatrix = rv.animationMatrix ?: android.graphics.Matrix()
        val inverseMatrix = android.graphics.Matrix()
        if (animMatrix.invert(inverseMatrix)) {
            val points = floatArrayOf(x, y)
            inverseMatrix.mapPoints(points)
            return rv.findChildViewUnder(points[0], points[1])
        }
        // Returns null when the matrix cannot be inverted, such as a zero scale.
        return null
    }

    /**
     * Zero-based form of the page; stays 0 before any page is reported.
     */
    val currentPageIndex: Int get() = (currentPageNumber - 1).coerceAtLeast(0)

    fun onConfigurationChanged(newConfig: Configuration) {
        scaleIndicator?.onConfigurationChanged(newConfig)
    }

    /**
     * 滚动指定偏移量。
     */
    fun scrollContent(offsetY: Float, delete: Boolean = false) {
        // 停止当前滚动
        pv.stopScroll()
        // With delete set, the engine is stopped but not moved; only the list and the reported
        // bounds change.
        if (!delete) {
            // 传递手势滚动
            pv.scrollFromGesture(offsetY.toInt())
            pv.scrollFromGestureEnd()
        }

        // 获得当前缩放值，归一化 scroll 值为底层 scroll 像素量
        val scale = paintScaleValue
        // The offset is in screen pixels and the list works unscaled, so it is divided by the
        // scale: 100 px at scale 2 moves the list 50 px.
        totalScrollY += (offsetY / scale)
        val tempY = round(totalScrollY - lastScrollY).toInt()
        if (tempY != 0) rv.scrollBy(0, -tempY)
        lastScrollY = round(totalScrollY).toInt()

        val rvScrollOffset = rv.computeVerticalScrollOffset() * scale
        val call = -lastScrollY * scale
        val rvScrollRange = rv.computeVerticalScrollRange() * scale
        val rvScrollExtent = rv.computeVerticalScrollExtent() * scale
        // Half the display height, scaled, is taken off the remaining distance, unlike the padding
        // used in onScrollScale.
        val screenHeight = pv.context.resources.displayMetrics.heightPixels.toFloat() / 2 * scale

        // 计算距离底部的剩余距离
        val leftY =
            (rvScrollRange - rvScrollExtent - screenHeight - rvScrollOffset).coerceAtLeast(0f)

        // 设置画面滚动偏移与底部剩余距离
        pv.setWebScrollValues(round(call).toInt(), round(leftY).toInt())
    }



    /**
     * Returns true only when a snapshot existed. The field is cleared before restoring, so a
     * repeated call returns false.
     */
    fun restoreScrollPositionIfPending(): Boolean {
        val savedState = configChangeSavedState ?: return false
        configChangeSavedState = null
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "restoreScrollPositionIfPending: start top=${savedState.rendRectTop}")
        restoreScrollPositionAfterConfigChange(
            savedRendRectTop = savedState.rendRectTop,
            savedRendRectLeft = savedState.rendRectLeft,
            oldRendWidth = savedState.oldRendWidth,
            oldRendHeight = savedState.oldRendHeight
        )
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "restoreScrollPositionIfPending: done")
        return true
    }

    private fun clearConfigChangeSavedStateAndReturnFalse(): Boolean {
        configChangeSavedState = null
        return false
    }

    /**
     * 记录配置变更前的卡片几何，供横竖屏切换后恢复滚动位置。
     *
     * 返回 true：快照已保存、可参与后续恢复；
     * 返回 false：跳过（rect null / 空 / rvOffset 无效）。
     */
    fun saveScrollStateForConfigChange(): Boolean {
        // A null or empty rendRect, or a negative list offset, clears any older snapshot and
        // returns false.
        val oldRect = pv.rendRect
        if (oldRect == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "saveScrollStateForConfigChange: skip rect=null")
            return clearConfigChangeSavedStateAndReturnFalse()
        }
        if (oldRect.isEmpty) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "saveScrollStateForConfigChange: skip rect=empty")
            return clearConfigChangeSavedStateAndReturnFalse()
        }
        val rvOffset = rv.computeVerticalScrollOffset()
        if (rvOffset < 0) {
            val rvRange = rv.computeVerticalScrollRange()
            val rvExtent = rv.computeVerticalScrollExtent()
            NoteLoggers.defaultLogger.log(
                3,
                TAG,
                "saveScrollStateForConfigChange: skip rvOffset=$rvOffset scrollRange=$rvRange scrollExtent=$rvExtent"
            )
            return clearConfigChangeSavedStateAndReturnFalse()
        }
        // Stores top, left, width and height in the PaintView's pre-change coordinates.
        configChangeSavedState = ConfigChangeSavedScrollState(
            oldRect.top,
            oldRect.left,
            oldRect.width(),
            oldRect.height()
        )
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "saveScrollStateForConfigChange: top=${oldRect.top}")
        return true
    }

    private fun computeRestoreScrollBounds(
        rvOffset: Int,
        scale: Float
    ): RestoreScrollBounds {
        // Same scrolled-past figure as onScrollScale, computed from the given offset and scale.
        val callScrollY = max(-lastScrollY * scale, max(rvOffset * scale, 0f))
        val rvScrollRange = rv.computeVerticalScrollRange() * scale
        val rvScrollExtent = rv.computeVerticalScrollExtent() * scale

        // Uses twice the list height when the list has been laid out, else the adapter padding,
        // else 0; it then shrinks with zoom by the same formula as onScrollScale.
        val baseBottomPadding = rv.height.takeIf { it > 0 }?.let { it * 2f }?.toInt()
            ?: (rv.adapter as? HandPaintNoteBgAdapter)?.getBottomPadding()
            ?: 0
        val bottomPaddingToSubtract = when {
            scale <= 1f -> baseBottomPadding * scale
            else ->
                (baseBottomPadding * (MAX_SCALE_VALUE - min(max(scale, 1f), MAX_SCALE_VALUE)) / 2f)
        }
        val leftY =
            (rvScrollRange - rvScrollExtent - rvOffset * scale - bottomPaddingToSubtract).coerceAtLeast(
                0f
            )
        return RestoreScrollBounds(
            callScrollY = callScrollY,
            scrollRange = rvScrollRange,
            scrollExtent = rvScrollExtent,
            leftY = leftY,
            bottomPaddingToSubtract = bottomPaddingToSubtract
        )
    }

    private fun computeRestoreClampResult(
        currentRendRectTop: Float,
        restoreTargetTop: Float,
        rvOffset: Int,
        scale: Float,
        bounds: RestoreScrollBounds
    ): RestoreClampResult {
        // The scale is floored at MIN_SCALE_VALUE so the division below cannot blow up.
        val safeScale = scale.coerceAtLeast(MIN_SCALE_VALUE)
        // Positive when the card must move down to reach its old top, which means scrolling the
        // list up.
        val rend2rvDiff = restoreTargetTop - currentRendRectTop
        val template1 = -bounds.leftY
        val template2 = bounds.callScrollY
        // Example: diff 200 clamped to [-500, 150] gives 150, and at scale 1.5 that is 100 list
        // pixels.
        val tempY = (rend2rvDiff.coerceIn(template1, template2) / safeScale)
        var scrollToY = rvOffset - round(tempY).toInt()
        scrollToY = scrollToY.coerceAtLeast(0)
        val scaledScrollToY = scrollToY * safeScale

        val cannotScrollForwardEnough = (bounds.scrollRange - bounds.scrollExtent - scaledScrollToY - bounds.bottomPaddingToSubtract) < 0f
        // The target needs more upward movement than is available, so bottom snapping is
        // suppressed.
        val pvOnScreen = (rend2rvDiff > template2)
        // Snaps to the bottom when the target lies past the remaining distance, the clamped
        // position would overshoot the bottom, or the list is already at the bottom and the card
        // is not moving down.
        val atUnifyBottom = (rend2rvDiff < -bounds.leftY || cannotScrollForwardEnough ||
                    (bounds.leftY <= 0f && rend2rvDiff <= 0f)) && !pvOnScreen

        if (atUnifyBottom) {
            val bottomOffset =
                ((bounds.scrollRange - bounds.scrollExtent - bounds.bottomPaddingToSubtract) / safeScale).coerceAtLeast(
                    0f
                ).toInt()
            // If layout has shrunk so that the offset lies beyond the real bottom, the list
            // scrolls back up by the overshoot.
            if (rvOffset > bottomOffset) {
                val addedOffset = rvOffset - bottomOffset
                NoteLoggers.defaultLogger.log(
                    3,
                    TAG,
                    "restoreScrollPositionAfterConfigChange: correct to actual bottom rvOffset $rvOffset -> $bottomOffset"
                )
                return RestoreClampResult(tempY = addedOffset, shouldUnifyAtBottom = true)
            }
            // Otherwise the list scrolls down by the whole remaining distance, converted to list
            // pixels.
            val leftYOffset = round(-bounds.leftY / safeScale).toInt()
            return RestoreClampResult(tempY = leftYOffset, shouldUnifyAtBottom = true)
        }

        return RestoreClampResult(
            tempY = round(tempY).toInt(),
            shouldUnifyAtBottom = false
        )
    }

    private fun applyRestoreScroll(tempY: Int, scale: Float) {
        // The engine receives the delta in screen pixels and the list receives it unscaled. Both
        // are driven from the same tempY so they stay aligned.
        val scrollToXValue = round(tempY.toFloat() * scale).toInt()
        pv.stopScroll()
        pv.scrollFromGesture(scrollToXValue)
        pv.scrollFromGestureEnd()
        if (tempY != 0) {
            rv.scrollBy(0, -tempY)
        }
    }

    private fun syncScrollStateAfterRestore(
        scale: Float,
        bounds: RestoreScrollBounds,
        clampResult: RestoreClampResult
    ) {
        // Runs a frame later, so these values reflect the scroll applied by applyRestoreScroll.
        val rvScrollRangeOld = rv.computeVerticalScrollRange()
        val finalRvOffset =
            rv.computeVerticalScrollOffset().coerceIn(0, rvScrollRangeOld)
        // Resets the accumulator to the real offset, using the negative convention, so the next
        // gesture continues from where the list actually is.
        totalScrollY = -finalRvOffset.toFloat()
        lastScrollY = -finalRvOffset
        val call = -totalScrollY * scale
        val leftY = (rvScrollRangeOld * scale - rv.computeVerticalScrollExtent() * scale - call - bounds.bottomPaddingToSubtract).coerceAtLeast(
            0f
        )
        // Recomputed here because the restore may have moved the list to or away from the bottom.
        lastKnownWasAtBottom = leftY <= 0f
        // 刷新 PV 滚动值，使画面与新的 RV 位置对齐
        if (pv.isAttachedToWindow) {
            pv.setWebScrollValues(round(call).toInt(), round(leftY).toInt())
        }
        if (clampResult.shouldUnifyAtBottom && pv.isAttachedToWindow) {
            val afterTop = pv.rendRect?.top
            NoteLoggers.defaultLogger.log(
                3,
                TAG,
                "restoreScrollPositionAfterConfigChange: [bottom] rvOffset=$finalRvOffset pvTop=$afterTop"
            )
        }
    }
    /**
     * 横竖屏切换后恢复 RecyclerView 滚动位置，使卡片在同一相对位置保持稳定。
     * @param savedRendRectTop 旧 rendRect.top（切换前的值）
     * @param savedRendRectLeft 旧 rendRect.left
     * @param oldRendWidth 旧卡片宽度
     * @param oldRendHeight 旧卡片高度，用于按比例换算 top
     */
    fun restoreScrollPositionAfterConfigChange(
        savedRendRectTop: Float,
        savedRendRectLeft: Float? = null,
        oldRendWidth: Float = 0f,
        oldRendHeight: Float = 0f
    ) {
        val rendRect = pv.rendRect
        if (rendRect == null || rendRect.isEmpty) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "restoreScrollPositionAfterConfigChange: skip rect=null or empty")
            return
        }

        val rvOffset = rv.computeVerticalScrollOffset()
        val scale = paintScaleValue
        // 按新旧卡片高度比例换算恢复目标 top
        val restoreTargetTop =
            if (oldRendHeight > 0f) savedRendRectTop * (rendRect.height() / oldRendHeight) else savedRendRectTop
        val bounds = computeRestoreScrollBounds(rvOffset, scale)
        val clampResult = computeRestoreClampResult(
            currentRendRectTop = rendRect.top,
            restoreTargetTop = restoreTargetTop,
            rvOffset = rvOffset,
            scale = scale,
            bounds = bounds
        )

        applyRestoreScroll(clampResult.tempY, scale)

        // 延迟到下一帧再读取 RV 状态
        rv.post {
            // The post may run after the views are detached; in that case nothing is synced.
            if (rv.isAttachedToWindow && pv.isAttachedToWindow) {
                // Any exception during the deferred sync is logged and swallowed, not rethrown on
                // the main thread.
                runCatching {
                    syncScrollStateAfterRestore(scale, bounds, clampResult)
                }.onFailure { error ->
                    NoteLoggers.defaultLogger.log(
                        3,
                        TAG,
                        "restoreScrollPositionAfterConfigChange: post skip ${error.message}"
                    )
                }
            }
        }
    }

    /**
     * 初始化默认缩放值，并设置缩放范围。
     */
    fun resetScale(itemRectF: RectF) {
        // Only the first call fixes defaultScale; for example, item width 900 in a 1080 px
        // PaintView gives about 0.833. Later calls only reapply the zoom limits.
        if (defaultScale < 0) {
            defaultScale = itemRectF.width() / pv.width
            // Log defaultScale here
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "defaultScale: $defaultScale")
            runScale = defaultScale
        }
        pv.setMinScale(MIN_SCALE_VALUE)
        pv.setMaxScale(MAX_SCALE_VALUE)
    }

    /**
     * 点击时按当前缩放设置 PaintView 的 rendRect，并进入编辑态。
     */
    fun setRendRectDirectly(position: Int, itemRectF: RectF, click: Boolean = false) {
        // Does nothing unless click is true.
        if (click) {
            // Centres horizontally on the PaintView and places the rect at the current runScale.
            pv.setRendRectWitScale(itemRectF, pv.width / 2f, 0f, runScale, false)
            pv.setAdsorptionOffset(ADSORPTION_OFFSET)
            val adapter = rv.adapter
            if (adapter is HandPaintNoteBgAdapter) {
                adapter.enterEditMode(position)
            }
        }
    }

    /**
     * 加载后仅设置 PaintView 的 rendRect，不调用 setRendRectWitScale。
     */
    fun setRendRectAfterLoad(position: Int, itemRectF: RectF, click: Boolean = false) {
        if (click) {
            // Sets the rect only, without changing the engine scale.
            pv.setRendRectOnly(itemRectF)
            pv.setAdsorptionOffset(ADSORPTION_OFFSET)
            val adapter = rv.adapter
            if (adapter is HandPaintNoteBgAdapter) {
                adapter.enterEditMode(position)
            }
        }
    }

    /**
     * Insets the pages by the [marginRes] dimension on each side of the list, so the canvas takes
     * the list's width less the two margins.
     */
    fun adjustPaintCanvasSize(@DimenRes marginRes: Int) {
        val margin = rv.resources.getDimensionPixelSize(marginRes)
        rv.setPaddingRelative(margin, rv.paddingTop, margin, rv.paddingBottom)
    }

    fun setScaleIndicator(indicator: NewPaintScaleIndicator?) {
        this.scaleIndicator = indicator
    }

    /**
     * 尺寸变化后调整 rendRect，并同步给 PaintView。
     */
    fun sizeChange(newRectF: RectF, oldWidth: Int, newWidth: Int) {
        // Must run first: the else branch below reads the updated defaultScale.
        changeDefaultScale(oldWidth, newWidth)
        if (paintScale < 1) {
            // When paintScale < 1, some doodle will overflow the screen
            val oldScreenWidth = oldWidth.toFloat()
            val newScreenWidth = newWidth.toFloat()
            // Example: old width 1000, left 200 and scale 0.5 give 1000 − 600 / 0.5 = -200. With
            // new width 800, the width becomes 500 and the left edge 150, so the right edge is
            // 650.
            val outRectLeft = oldScreenWidth - (oldScreenWidth - newRectF.left * 2) / paintScale
            val newScreenDiff = newScreenWidth - outRectLeft
            val newRendWidth = newScreenDiff * paintScale
            val newRendHeightPadding =
                (outRectLeft / 2) + ((newScreenDiff - newRendWidth) / 2)
            // Keep the same aspect ratio
            val newRendHeight = newRectF.height() * newRendWidth / newRectF.width()
            newRectF.left = newRendHeightPadding
            newRectF.right = newRendHeightPadding + newRendWidth
            newRectF.bottom = newRectF.top + newRendHeight
        } else {
            // When the zoomed rect is at least as wide as the screen, it is shifted so its left
            // edge is not past floor(padding) and its right edge is not short of ceil(width −
            // padding).
            if (newRectF.width() >= newWidth) {
                // Ensure that the doodle is not blank in the scaled state
                val newRendWidth = newRectF.width()
                val oldRendWidth = newWidth * defaultScale
                // Example: defaultScale 0.8, width 1000 and rect width 2000 give 0.2 × 1000 × 2.5
                // / 2 = 250, so rendLeft is 250 and rendRight is 750.
                val rendLeftPadding = (1 - defaultScale) * newWidth * (newRendWidth / oldRendWidth) / 2
                val rendRight = ceil(newWidth - rendLeftPadding)
                val rendLeft = floor(rendLeftPadding)
                if (newRectF.left > rendLeft) {
                    newRectF.left = rendLeft
                    newRectF.right = rendLeft + newRendWidth
                } else if (newRectF.right < rendRight) {
                    newRectF.right = rendRight
                    newRectF.left = rendRight - newRendWidth
                }
            }
        }
        NoteLoggers.defaultLogger.log(
            3,
            TAG,
            "sizeChange changeRendRectFromSizeChange: $newRectF, $oldWidth, $newWidth, defaultScale: $defaultScale"
        )
        // The rect is mutated in place above and then passed to the engine together with both
        // widths.
        pv.changeRendRectFromSizeChange(newRectF, oldWidth, newWidth)
    }

    fun setPageChangeListener(listener: (Int) -> Unit) {
        onPageChanged = listener
    }

    // ── 私有缩放实现 ──

    /**
     * 宽度变化时按比例更新 defaultScale。
     */
    private fun changeDefaultScale(oldWidth: Int, width: Int) {
        // Skipped until resetScale has set a positive value.
        if (defaultScale <= 0) {
            return
        }
        val showProportion = 1.0 - defaultScale
        // Keeps the blank margin constant in pixels: defaultScale 0.8 at width 1000 leaves 200 px,
        // so at width 2000 it becomes (2000 − 200) / 2000 = 0.9.
        defaultScale = ((width.toDouble() - (showProportion * oldWidth)) / width).toFloat()
    }

    /**
     * 弹窗隐藏回调，由 Host 实现。
     */
    interface PaintSkinPopWindowListener {
        /**
         * 隐藏弹窗。
         */
        fun hidePopWindow()
    }
}
