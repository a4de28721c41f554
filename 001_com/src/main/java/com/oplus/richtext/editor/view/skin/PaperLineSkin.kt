/*
 * Paper skin that lays out and draws the same dot grid as GridDotSkin, but takes the dot color
 * from a color resource and never touches the background color. updatePattern computes row and
 * column steps. Only on a change of size, zoom or step does it reset the paint, bounds and step
 * history before layoutPattern rebuilds the dots map. drawPattern then paints one circle per
 * stored point.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.R

internal class PaperLineSkin(context: Context, backgroundColor: Int?) :
    PaperSkin(context, backgroundColor) {
    //浮点数 y 坐标，集合x坐标列表
    private val dots: MutableMap<Float, ArrayList<Float>> = mutableMapOf()

    private val dotSize = context.resources.getDimension(R.dimen.grid_dot_skin_view_size)

    // indent Left 值用于x坐标
    private val dotLeft = context.resources.getDimension(R.dimen.grid_dot_skin_left)

    // indent 值用于y坐标
    private val dotTop = context.resources.getDimension(R.dimen.grid_dot_skin_top)

    // interval  默认间隔值用于基础绘制
    private val dotInterval = context.resources.getDimension(R.dimen.grid_dot_default_interval)

    /**
     * labelOffset 已经不需要了
     */
    override fun updatePattern(
        lifecycleOwner: LifecycleOwner?,
        offsetY: Float,
        width: Int,
        height: Int,
        sizeChanged: Boolean,
        labelInYOffset: Int,
        isInLinkEdit: Boolean
    ) {
        // With scaling on, the previous step follows the height ratio; lastStepY 20 with height
        // going from 400 to 600 gives 30. Before any recorded step, dotInterval times zoom is
        // used. With scaling off, the height is divided into 60.
        val newStepY = if (scaleEnabled) {
            if (viewHeight != 0) {
                if (lastStepY != -1f) height * lastStepY / viewHeight else dotInterval * zoom
            } else {
                dotInterval * zoom
            }
        } else height / 60f

        // Same rule across the width; with scaling off it is divided into 40, so a width of 400
        // gives 10.
        val newStepX = if (scaleEnabled) {
            if (viewWidth != 0) {
                if (lastStepX != -1f) width * lastStepX / viewWidth else dotInterval * zoom
            } else {
                dotInterval * zoom
            }
        } else width / 40f

        // Unchanged size, zoom and steps leave paint, bounds and dots as they are.
        if (viewWidth != width || viewHeight != height || lastZoom != zoom || newStepX != lastStepX || newStepY != lastStepY) {
            paint.apply {
                color = context.resources.getColor(R.color.paper_line_temp)
                strokeWidth = context.resources.getDimension(R.dimen.grid_dot_skin_view_size) * zoom
            }
            stepY = newStepY
            stepX = newStepX
            // The stored steps and size feed the ratio branch on the next call.
            lastStepY = stepY
            lastStepX = stepX
            lastZoom = zoom
            viewWidth = width
            viewHeight = height
            // Link edit keeps inset on both sides; otherwise the grid starts at dotLeft and
            // reaches the full width.
            bounds = if (isInLinkEdit) RectF(
                inset,
                dotTop,
                width - sideInset,
                height.toFloat()
            ) else RectF(dotLeft, dotTop, width.toFloat(), height.toFloat())
            // 基准 x 坐标
            colX = getOffsetX()
            layoutPattern(lifecycleOwner, 0f, offsetY, false, 0)
        }
    }

    override fun drawPattern(canvas: Canvas) {
        // Any exception ends this frame's dots silently.
        kotlin.runCatching {
            dots.forEach { (y, xList) ->
                for (x in xList) {
                    canvas.drawCircle(x, y, dotSize * zoom, paint)
                }
            }
        }
    }

    /**
     * ignore labelInYOffset
     */
    override fun layoutPattern(
        lifecycleOwner: LifecycleOwner?,
        offsetY: Float,
        extraScale: Float,
        fromZoom: Boolean,
        labelInYOffset: Int
    ) {
        kotlin.runCatching {
            // Rows start at half of stepX and columns at half of stepY; a step of 30 on both axes
            // with bottom 100 gives rows at y 15, 45 and 75.
            rowY = stepX * 0.5f
            colX = stepY * 0.5f
            dots.clear()
            var innerX = colX
            var rowIndex = rowY
            while (rowIndex <= bounds.bottom) {
                val xList = ArrayList<Float>()
                dots[rowIndex] = xList
                while (innerX <= bounds.right) {
                    xList.add(innerX)
                    innerX += stepX
                }
                // The x cursor always ends past the right edge, so each row restarts at colX.
                innerX = if (innerX > bounds.right) (colX) else innerX
                rowIndex += stepY
            }
        }.onFailure {
            dots.clear()
        }
    }

}
