/*
 * Draws a square grid of lines over the normal background for a paper skin, using a line colour
 * from resources. updatePattern works out the row and column spacing, remembers size, zoom and
 * spacing, and replaces the bounds. It then calls layoutPattern, which precomputes every line as a
 * LineCoordinate in two lists. drawPattern only walks those lists, so it shows whatever the most
 * recent layout produced.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.factory.LineCoordinate

class GridLineSkinView(
    context: Context,
    backgroundColor: Int?
) : PaperSkin(context, backgroundColor) {
    private val skinLineSize: Float = context.resources.getDimension(R.dimen.grid_line_skin_view_size)
    private val defaultInterval: Float = context.resources.getDimension(R.dimen.grid_line_default_interval)
    /**
     * Horizontal and vertical segments are kept apart; both are emptied at the start of every
     * layout and filled again.
     */
    private val horizontalLines = mutableListOf<LineCoordinate>()
    private val verticalLines = mutableListOf<LineCoordinate>()

    override fun drawPattern(canvas: Canvas) {
        // Exceptions raised during drawing are swallowed by runCatching, so the frame keeps
        // whatever lines were drawn before the failure.
        kotlin.runCatching {
            horizontalLines.forEach {
                canvas.drawLine(it.startX, it.startY, it.endX, it.endY, paint)
            }
            verticalLines.forEach {
                canvas.drawLine(it.startX, it.startY, it.endX, it.endY, paint)
            }
        }
    }

    override fun layoutPattern(
        owner: LifecycleOwner?,
        interval: Float,
        offsetY: Float,
        isShareImg: Boolean,
        scrollY: Int
    ) {
        // The top is forced to 0, so rows begin at the top of the view even when side margins are
        // applied.
        bounds.top = 0f
        rowY = 0f
        var currentY = rowY
        colX = bounds.left
        horizontalLines.clear()
        var currentX = colX
        verticalLines.clear()

        // Rows are inclusive of the bottom edge, so 660 / 10 gives 67 rows. A step of zero or less
        // draws no rows.
        while (stepY > 0f && currentY <= bounds.bottom) {
            val horizontalLine = LineCoordinate(
                bounds.left,
                currentY,
                bounds.right,
                currentY
            )
            horizontalLines.add(horizontalLine)
            currentY += stepY

        }
        val maxWidth = bounds.width()
        if (maxWidth <= 0f || stepX <= 0f) {
            return
        }
        // The count rounds down to whole steps and the spacing is then stretched to fit: width 300
        // with stepX 7 gives 42 + 1 = 43 lines, spaced 300 / 42 ≈ 7.14 apart.
        val lineCount = (maxWidth / stepX).toInt() + 1
        // A count of 1 happens when the width is smaller than one step, for example 5 with stepX
        // 6, and leaves a single line at the left edge.
        if (lineCount <= 1) {
            verticalLines += LineCoordinate(
                bounds.left,
                bounds.top,
                bounds.left,
                bounds.bottom
            )
            return
        }
        val intervalX = maxWidth / (lineCount - 1)
        repeat(lineCount) {
            verticalLines += LineCoordinate(
                currentX,
                bounds.top,
                currentX,
                bounds.bottom
            )
            currentX += intervalX
        }
        // The last line is snapped to bounds.right so that float drift from adding intervalX
        // cannot leave it short of, or past, the edge.
        if (verticalLines.isNotEmpty()) {
            verticalLines[verticalLines.size - 1] = LineCoordinate(
                bounds.right,
                bounds.top,
                bounds.right,
                bounds.bottom
            )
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
        // When scaling is on and a prior height exists, the new step keeps the same ratio to the
        // height: 800 to 400 with a last step of 16 gives 8. The first time it uses zoom times the
        // resource interval. With scaling off it uses a 66th of the height.
        val stepYTemp: Float = if (scaleEnabled) {
            if (this.viewHeight != 0 && lastStepY != -1f) {
                viewHeight * lastStepY / this.viewHeight
            } else {
                zoom * defaultInterval
            }
        } else {
            viewHeight / 66.0f.toFloat()
        }

        val stepXTemp: Float = if (scaleEnabled) {
            if (this.viewWidth != 0 && lastStepX != -1f) {
                viewWidth * lastStepX / this.viewWidth
            } else {
                zoom * defaultInterval
            }
        } else {
            viewWidth / 45.0f.toFloat()
        }

        // This returns early when nothing that affects the grid has changed, leaving the existing
        // lines as they are.
        if (this.viewWidth == viewWidth && this.viewHeight == viewHeight && lastZoom == zoom
            && stepXTemp == lastStepX && stepYTemp == lastStepY) {
            return
        }
        paint.color = context.resources.getColor(R.color.paper_line_temp)
        // The stroke width follows zoom, so lines thicken as the grid spacing grows.
        paint.strokeWidth = skinLineSize * zoom
        stepY = stepYTemp
        stepX = stepXTemp
        lastStepY = stepY
        lastStepX = stepX
        lastZoom = zoom
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        // autoSetMargin subtracts inset and sideInset from the two sides; otherwise the grid
        // covers the whole view.
        bounds = if (autoSetMargin) {
            RectF(inset, 0f, viewWidth - sideInset, viewHeight.toFloat())
        } else {
            RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        }

        colX = getOffsetX()
        // This must come after the steps and bounds are written, since layoutPattern computes
        // every line from them.
        layoutPattern(owner, 0f, offsetY, false, 0)
    }
}
