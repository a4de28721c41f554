/*
 * Draws a count badge with a two-tone edge: an outer shape in the edge color and an inner fill in
 * primary green, under the badge's own drawing from COUIHintRedDot. A square view is drawn as two
 * concentric circles, and any other shape as two rounded rectangles. The inner shape is inset by
 * the stroke size on every side, which leaves a ring of that width in the edge color.
 */
package com.nearme.note.drag.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.garberex.appcompat.roundRect.COUIRoundRectUtil
import com.ixlalor.note.R
import com.support.reddot.R.styleable

class ShadowRedDotView(context: Context, attrs: AttributeSet?) : COUIHintRedDot(context, attrs) {
    private val innerColor = resources.getColor(R.color.coui_color_primary_green)
    private val outerColor = resources.getColor(R.color.drag_shadow_dot_edge_color)
    private val strokePaint: Paint

    private val curRectF = RectF()
    private val stokeSize = resources.getDimensionPixelOffset(R.dimen.drag_shadow_stroke)
    private val mCornerRadius: Int

    init {
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = innerColor
            style = Paint.Style.FILL
        }
        val typedArray = context.obtainStyledAttributes(attrs, styleable.COUIHintRedDot, 0, 0)
        // corner radius is read from the first attribute of the COUIHintRedDot styleable
        mCornerRadius =
            typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
    }

    /**
     * Both radii are derived from width alone, because this path runs only when width equals
     * height; e.g. width 20 and stroke 2 give radii 10 and 8.
     */
    private fun drawCircle(canvas: Canvas?) {
        strokePaint.color = outerColor
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f, strokePaint)
        strokePaint.color = innerColor
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f - stokeSize, strokePaint)
    }

    private fun drawPath(canvas: Canvas) {
        curRectF.left = 0f
        curRectF.top = 0f
        curRectF.right = width.toFloat()
        curRectF.bottom = height.toFloat()
        val outPath = COUIRoundRectUtil.getInstance().getPath(curRectF, mCornerRadius.toFloat())
        strokePaint.color = outerColor
        canvas.drawPath(outPath, strokePaint)
        // The inner rect is inset by stokeSize on all sides and its corner radius shrinks by the
        // same amount, so the ring keeps an even width; e.g. corner radius 10 and stroke 2 give an
        // inner radius of 8.
        curRectF.left = stokeSize.toFloat()
        curRectF.top = curRectF.left
        curRectF.right = width.toFloat() - curRectF.left
        curRectF.bottom = height - curRectF.left
        val innerPath =
            COUIRoundRectUtil.getInstance().getPath(curRectF, mCornerRadius - curRectF.left)
        strokePaint.color = innerColor
        canvas.drawPath(innerPath, strokePaint)
    }

    override fun onDraw(canvas: Canvas) {
        if (width == height) {
            drawCircle(canvas)
        } else {
            drawPath(canvas)
        }
        // The base class draws last, so its content lands on top of the two-tone background.
        super.onDraw(canvas)
    }
}
