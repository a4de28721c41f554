/*
 * Draws ruled horizontal lines over a fixed dark background for a paper skin. updatePattern picks
 * the row spacing from scaling, zoom or a per-owner value in SkinFloatStore. It records size, zoom
 * and spacing, replaces the bounds, and hands the spacing to layoutPattern. layoutPattern reads
 * the owner's title margin, empty-title flag and padding from SkinFloatStore, keyed by the owner's
 * hashCode, to place the first row, then fills the line list down to the bottom edge. drawPattern
 * replays that list, and layout runs only when size, zoom or spacing changed.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import androidx.lifecycle.LifecycleOwner
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.factory.LineCoordinate
import com.oplus.richtext.editor.factory.SkinFloatStore
import java.util.ConcurrentModificationException

/**
 * 深色模式布局
 */
class HorizonLineDarkSkinView(
    context: Context,
    backgroundColor: Int?
) : PaperSkin(context, backgroundColor) {
    private val lineHeight: Float = context.resources.getDimension(R.dimen.horizon_line_skin_line_height)
    /**
     * Cached line segments, rebuilt by layoutPattern only when its inputs are valid and replayed
     * by drawPattern.
     */
    private val horizontalLines = mutableListOf<LineCoordinate>()

    init {
        setBackgroundColor(0xFF333333.toInt(), "")
    }

    override fun drawPattern(canvas: Canvas) {
        // Only ConcurrentModificationException is caught, which forEach throws if the list changes
        // during iteration; it is logged and the rest of the draw is skipped.
        try {
            horizontalLines.forEach {
                canvas.drawLine(it.startX, it.startY, it.endX, it.endY, paint)
            }
        } catch (e: ConcurrentModificationException) {
            NoteLoggers.untitledLogger.debug("HorizonLineDarkSkinView", "ConcurrentModificationException occurred in onDraw: ${e.message}")
        }
    }

    override fun layoutPattern(
        owner: LifecycleOwner?,
        interval: Float,
        offsetY: Float,
        isShareImg: Boolean,
        scrollY: Int
    ) {
        // A null owner means no title space (0), while an owner with no stored margin yields -1,
        // which stops the layout below.
        val titleSpacingSource: Float =
            if (owner == null) 0f else SkinFloatStore.margins[owner.hashCode()] ?: -1f
        // Because the guard below rejects intervals of zero or less, the row loop at the end
        // always advances and ends.
        val lineHeightSource = interval
        // An interval of zero or less, such as the -1 from a missing line interval, also stops
        // layout and keeps the previous lines.
        if (titleSpacingSource < 0 || lineHeightSource <= 0) {
            NoteLoggers.untitledLogger.debug("HorizonLineDarkSkinView", "updatePath: titleHeight($titleSpacingSource) or interval($interval) is invalid, return")
            return
        }
        // A null owner counts as an empty title, while an owner with no stored flag counts as
        // having one.
        val isEmptyTitle: Boolean =
            if (owner == null) true else SkinFloatStore.flags[owner.hashCode()] ?: false
        NoteLoggers.untitledLogger.debug(
            "HorizonLineDarkSkinView",
            "updatePath offsetY:$offsetY titleHeight:$titleSpacingSource isShareImg:$isShareImg isEmptyTitle:$isEmptyTitle lineHeight:$lineHeightSource"
        )
        var titleHeight = titleSpacingSource
        // Only share images shift the first row by scrollY. With interval 40, scrollY 100 and a
        // margin of 120, an empty title gives 40 + 100 = 140 and a title gives 120 + 100 = 220.
        // Otherwise the stored margin is used as is; offsetY is only logged.
        if (isShareImg && isEmptyTitle) {
            titleHeight = interval + scrollY
            NoteLoggers.untitledLogger.debug("HorizonLineDarkSkinView", "isShareImg and isEmptyTitle titleHeight:$titleHeight")
        } else if (isShareImg) {
            titleHeight += scrollY
            NoteLoggers.untitledLogger.debug("HorizonLineDarkSkinView", "isShareImg and has Title titleHeight:$titleHeight")
        }
        bounds.top = titleHeight
        rowY = bounds.top
        // Must run after rowY is set from the top, since it adjusts rows relative to that start.
        alignRows(interval)
        horizontalLines.clear()
        // The first line sits below rowY by the owner's stored padding, or by 0 when there is no
        // owner or no entry.
        var linePos = rowY + (owner?.let { SkinFloatStore.paddings[it.hashCode()] } ?: 0f)
        NoteLoggers.untitledLogger.debug(
            "HorizonLineDarkSkinView",
            "updatePath: 设置mRectBounds.top=titleHeight（不使用offsetY=$offsetY，因为平移已在canvas.withTranslation中处理）, rowY=$rowY"
        )
        // The bottom edge is inclusive.
        while (linePos <= bounds.bottom) {
            val horizontalLine = LineCoordinate(
                bounds.left,
                linePos,
                bounds.right,
                linePos
            )
            horizontalLines.add(horizontalLine)
            linePos += interval

        }
    }

    override fun updatePattern(
        owner: LifecycleOwner?,
        offsetY: Float,
        viewWidth: Int,
        viewHeight: Int,
        isShareImg: Boolean,
        scrollY: Int,
        autoSetMargin: Boolean
    ) {
        // The background is reset on every call, even when no new layout follows.
        setBackgroundColor(0xFF333333.toInt(), "")
        // With scaling on and a known previous height, the spacing follows the height ratio.
        // Otherwise a null owner uses zoom times the resource line height, and an owner uses its
        // stored spacing, or -1 if none is stored. With scaling off, the height is split into 28
        // parts, so 840 gives 30.
        val stepYTemp: Float = if (scaleEnabled) {
            if (this.viewHeight != 0 && lastStepY != -1f) {
                viewHeight * lastStepY / this.viewHeight
            } else if (owner == null) {
                zoom * lineHeight
            } else {
                SkinFloatStore.getSpacing(owner) ?: -1f
            }
        } else {
            viewHeight / 28.0f.toFloat()
        }
        // Changes to offsetY, scrollY or isShareImg alone trigger no new layout; only width,
        // height, spacing or zoom do.
        if (this.viewWidth != viewWidth || this.viewHeight != viewHeight ||
            lastStepY != stepYTemp || lastZoom != zoom) {
            NoteLoggers.untitledLogger.debug(
                "HorizonLineDarkSkinView", "updateSkinType: 需要更新横线(暗色), offsetY=$offsetY, width=$viewWidth, height=$viewHeight")
            paint.color = 0xFF4B4B4B.toInt()
            paint.strokeWidth = context.resources.getDimension(R.dimen.horizon_line_skin_view_size) * zoom
            lastZoom = zoom
            this.viewWidth = viewWidth
            this.viewHeight = viewHeight
            stepY = stepYTemp
            // A -1 spacing is stored too, so the next call skips the ratio branch and asks
            // SkinFloatStore again.
            lastStepY = stepYTemp
            bounds = if (autoSetMargin) {
                RectF(
                    inset,
                    0f,
                    viewWidth - sideInset,
                    viewHeight.toFloat()
                )
            } else {
                RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
            }
            // This runs after the bounds are replaced, because layoutPattern sets bounds.top on
            // the new rectangle and uses stepY as its line interval.
            layoutPattern(owner, stepY, offsetY, isShareImg, scrollY)
        }
    }
}
