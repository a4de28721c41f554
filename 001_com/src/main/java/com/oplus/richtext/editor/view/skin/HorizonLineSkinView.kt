/*
 * Draws ruled horizontal lines for a paper skin, in a line colour taken from resources.
 * updatePattern chooses the row spacing and, when size, zoom or spacing changed, stores them,
 * replaces the bounds and calls layoutPattern. layoutPattern finds where the first row goes from
 * per-owner values in SkinFloatStore, looked up by the owner's hashCode: a title margin, an
 * empty-title flag and a padding. It then lists a line every interval down to the bottom.
 * drawPattern draws that list without recomputing anything.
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

class HorizonLineSkinView(
    context: Context,
    backgroundColor: Int?
) : PaperSkin(context, backgroundColor) {
    private val lineHeight: Float = context.resources.getDimension(R.dimen.horizon_line_skin_line_height)
    /**
     * Holds the lines from the most recent valid layout; an invalid layout returns before clearing
     * it.
     */
    private val horizontalLines = mutableListOf<LineCoordinate>()

    override fun drawPattern(canvas: Canvas) {
        // A ConcurrentModificationException from the list changing mid-iteration is logged and
        // ends the draw early; other exceptions are not caught here.
        try {
            horizontalLines.forEach {
                canvas.drawLine(it.startX, it.startY, it.endX, it.endY, paint)
            }
        } catch (e: ConcurrentModificationException) {
            NoteLoggers.untitledLogger.debug("HorizonLineSkinView", "ConcurrentModificationException occurred in onDraw: ${e.message}")
        }
    }

    override fun layoutPattern(
        owner: LifecycleOwner?,
        interval: Float,
        offsetY: Float,
        isShareImg: Boolean,
        scrollY: Int
    ) {
        // There is no title margin when the owner is null; a missing entry for a real owner gives
        // -1 and makes the layout bail out.
        val titleSpacingSource: Float =
            if (owner == null) 0f else SkinFloatStore.margins[owner.hashCode()] ?: -1f
        // Rejecting intervals of zero or less below also means the final loop always moves down
        // and stops.
        val lineHeightSource = interval
        // A negative spacing, or an interval of zero or less, returns early and leaves the old
        // lines in place.
        if (titleSpacingSource < 0 || lineHeightSource <= 0) {
            NoteLoggers.untitledLogger.debug(
                "HorizonLineSkinView",
                "updatePath: titleHeight($titleSpacingSource) or interval($interval) is invalid, return"
            )
            return
        }
        // The title counts as empty without an owner, and as present when the owner has no stored
        // flag.
        val isEmptyTitle: Boolean =
            if (owner == null) true else SkinFloatStore.flags[owner.hashCode()] ?: false
        NoteLoggers.untitledLogger.debug(
            "HorizonLineSkinView",
            "updatePath offsetY:$offsetY titleHeight:$titleSpacingSource isShareImg:$isShareImg isEmptyTitle:$isEmptyTitle lineHeight:$lineHeightSource"
        )
        var titleHeight = titleSpacingSource
        // For share images the first row moves down by scrollY. With interval 30, scrollY 50 and a
        // margin of 90, an empty title gives 30 + 50 = 80 and a title gives 90 + 50 = 140. When
        // not sharing, the margin is used unchanged, and offsetY is only logged.
        if (isShareImg && isEmptyTitle) {
            titleHeight = interval + scrollY
            NoteLoggers.untitledLogger.debug("HorizonLineSkinView", "isShareImg and isEmptyTitle titleHeight:$titleHeight")
        } else if (isShareImg) {
            titleHeight += scrollY
            NoteLoggers.untitledLogger.debug("HorizonLineSkinView", "isShareImg and has Title titleHeight:$titleHeight")
        }

        bounds.top = titleHeight
        rowY = bounds.top
        // Rows are aligned from rowY, so it must be assigned first.
        alignRows(interval)
        horizontalLines.clear()
        // Lines begin at rowY plus the owner's stored padding, falling back to 0 when the owner or
        // the entry is missing.
        var linePos = rowY + (owner?.let { SkinFloatStore.paddings[it.hashCode()] } ?: 0f)
        NoteLoggers.untitledLogger.debug(
            "HorizonLineSkinView",
            "updatePath: 设置mRectBounds.top=titleHeight（不使用offsetY=$offsetY，因为平移已在canvas.withTranslation中处理）, rowY=$rowY"
        )
        // Lines include the bottom edge.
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
        // A known previous height makes the spacing scale with the height: 1200 to 600 with a last
        // spacing of 40 gives 20. Otherwise a null owner gets zoom times the resource line height,
        // and an owner gets its stored spacing, or -1 when none is stored. With scaling off, 28
        // rows fit the height, so 560 gives 20.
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
        // Layout is redone only when width, height, spacing or zoom differ from the last call;
        // scrolling or share-image flags alone do not cause it.
        if (this.viewWidth != viewWidth || this.viewHeight != viewHeight ||
            lastStepY != stepYTemp || lastZoom != zoom) {
            NoteLoggers.untitledLogger.debug(
                "HorizonLineSkinView",
                "updateSkinType: 需要更新横线, offsetY=$offsetY, width=$viewWidth, height=$viewHeight, lastWidth=${this.viewWidth}, lastHeight=${this.viewHeight}, lasLineIntervalY=$lastStepY, lastZoom=$lastZoom, 注意：offsetY变化不触发更新，因为平移由canvas.withTranslation处理"
            )
            paint.color = context.resources.getColor(R.color.paper_line_temp)
            paint.strokeWidth = context.resources.getDimension(R.dimen.horizon_line_skin_view_size) * zoom
            lastZoom = zoom
            this.viewWidth = viewWidth
            this.viewHeight = viewHeight
            stepY = stepYTemp
            // Storing -1 here keeps the ratio branch off next time, so the spacing is fetched from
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

            // The new bounds must exist before this call, because layoutPattern writes bounds.top
            // and fills lines down to bounds.bottom using stepY.
            layoutPattern(owner, stepY, offsetY, isShareImg, scrollY)
        }
    }
}
