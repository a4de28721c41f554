/*
 * Draws only the left and right edges of a target rectangle, as 1 dp round-capped lines in a
 * halftone theme color; the top and bottom are never drawn. targetRect starts as Rect(0, 0, 0, 0),
 * so both lines have zero length until setTargetRect stores a rect and invalidates the view to
 * redraw.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.richtext.core.utils.RichUiHelper
import com.support.appcompat.R

class PaintBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color =
            COUIContextUtil.getAttrColor(
                context,
                R.attr.couiColorContainerThemeHalftone
            )
        strokeWidth = RichUiHelper.dpToPxFloat(1f)
    }
    /**
     * When null, onDraw draws nothing; the init block sets it to a non-null empty rect.
     */
    private var targetRect: Rect? = null

    /**
     * Keeps the given Rect itself, so later changes to that object show on the next redraw.
     */
    private fun setTargetRect(rect: Rect) {
        targetRect = rect
        invalidate() // 触发重绘
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 仅绘制左右两条线
        targetRect?.let { rect ->
            // 绘制左边线
            canvas.drawLine(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.left.toFloat(),
                rect.bottom.toFloat(),
                paint
            )
            // 绘制右边线
            canvas.drawLine(
                rect.right.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                paint
            )
        }
    }

    init {
        // 初始化空矩形
        targetRect = Rect(0, 0, 0, 0)
    }
}
