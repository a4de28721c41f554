/*
 * Draws a square grid of lines over a fixed dark background for a paper skin. updatePattern
 * derives the row and column steps from the view size and zoom, and stores them with the size as
 * the last known state. It then builds the bounds and calls layoutPattern, which turns the bounds
 * and steps into horizontal and vertical LineCoordinate lists. drawPattern only replays those
 * lists onto the canvas with the shared paint. Layout must therefore run after the steps and
 * bounds are set, and before the next draw.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.factory.LineCoordinate

/**
 * 深色模式布局
 */
class GridLineDarkSkinView(
    context: Context,
    backgroundColor: Int?
) :
    PaperSkin(context, backgroundColor) {
    private val skinLineSize: Float = context.resources.getDimension(R.dimen.grid_line_skin_view_size)
    private val defaultInterval: Float =
    context.resources.getDimension(R.dimen.grid_line_default_interval)
    /**
     * Cached row segments, cleared and rebuilt in full by layoutPattern and read by drawPattern;
     * empty until the first layout.
     */
    private val horizontalLines = mutableListOf<LineCoordinate>()
    private val verticalLines = mutableListOf<LineCoordinate>()

    init {
        setBackgroundColor(0xFF333333.toInt(), "")
    }

    override fun drawPattern(canvas: Canvas) {
        // Any exception thrown while drawing is caught and discarded, so a failure leaves only the
        // lines drawn before it on the canvas.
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
        // Rows always start at the top edge of the view, whatever the bounds' margin; the
        // interval, offsetY, isShareImg and scrollY arguments are not read here.
        bounds.top = 0f
        rowY = 0f
        var currentY = rowY
        colX = bounds.left
        horizontalLines.clear()
        var currentX = colX
        verticalLines.clear()

        // Inclusive bound: with a bottom of 660 and stepY 10 there are 67 rows, the last on the
        // bottom edge. A stepY of zero or less draws no rows.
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
        // Columns are counted by whole steps, then respaced to fill the width exactly: width 450
        // and stepX 10.3 give 43 + 1 = 44 lines, 450 / 43 ≈ 10.47 apart.
        val lineCount = (maxWidth / stepX).toInt() + 1
        // A width narrower than one step, such as 8 with stepX 10, gives a count of 1, so only a
        // single line is drawn on the left edge.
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
        // Repeated float additions can leave the last column slightly off the right edge, so it is
        // pinned exactly to bounds.right.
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
        // With scaling on and a known previous height, the step scales with the height: going from
        // 1000 to 1500 with a last step of 20 gives 30. With no previous step it falls back to
        // zoom times the resource interval. With scaling off, the height is split into 66 parts,
        // so 660 gives 10.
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

        // Nothing is rebuilt when size, zoom and both steps match the last call, so repeated calls
        // at the same size keep the cached lines.
        if (this.viewWidth == viewWidth && this.viewHeight == viewHeight && lastZoom == zoom
            && stepXTemp == lastStepX && stepYTemp == lastStepY) {
            return
        }
        setBackgroundColor(0xFF333333.toInt(), "")
        paint.color = 0xFF4B4B4B.toInt()
        // Line thickness grows with zoom, just as the steps do.
        paint.strokeWidth = skinLineSize * zoom
        stepY = stepYTemp
        stepX = stepXTemp
        lastStepY = stepY
        lastStepX = stepX
        lastZoom = zoom
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        // With autoSetMargin, the grid is narrowed by inset on the left and sideInset on the
        // right; rows still span the full height.
        bounds = if (autoSetMargin) {
            RectF(inset, 0f, viewWidth - sideInset, viewHeight.toFloat())
        } else {
            RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        }

        colX = getOffsetX()
        // This runs only after the steps and bounds above are stored, because layoutPattern reads
        // them; the layout itself resets colX to bounds.left.
        layoutPattern(owner, 0f, offsetY, false, 0)
    }
}
