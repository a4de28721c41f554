/*
 * Base for notebook paper backgrounds drawn behind editor content. Subclasses implement
 * updatePattern to derive steps and bounds from a size and zoom, layoutPattern to precompute
 * pattern positions, and drawPattern to paint them. drawBounds fills the background, moves the
 * canvas to the content rectangle and calls drawPattern inside a save and restore pair. The step,
 * zoom, bounds and row and column fields, plus the size and last-step history, are state shared
 * between these calls.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.R

abstract class PaperSkin(val context: Context, var backgroundColor: Int?) {

    /**
     * Pattern paint that subclasses color and size in updatePattern.
     */
    val paint: Paint by lazy { Paint().apply { isAntiAlias = true } }

    private val shadowPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = 0x11888888
        }
    }

    /**
     * The fill keeps this initial color until setBackgroundColor supplies a non-null one.
     */
    private val backgroundPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = false
            color = PaperTypeList.PAPER_COLOR_NORMAL
        }
    }

    protected val edgePaint: Paint by lazy {
        Paint().apply {
            color = 0xFFF96B6B.toInt()
        }
    }

    var bounds: RectF = RectF(0f, 0f, 0f, 0f)

    var rowY = 0f

    var colX = 0f

    /**
     * dp_24 in pixels, used as the left and right margin in link edit; sideInset equals it.
     */
    protected val inset = context.resources.getDimensionPixelSize(R.dimen.dp_24).toFloat()

    protected val sideInset = inset

    private val showEdges = false

    /**
     * When true, steps follow the view size; when false, subclasses divide the size into a fixed
     * count.
     */
    var scaleEnabled = false

    var zoom = 1f

    var stepX = 0f

    var stepY = 0f

    /**
     * 0 until the first update, which subclasses treat as an unknown size.
     */
    protected var viewWidth = 0

    protected var viewHeight = 0

    protected var lastZoom = 1f

    /**
     * -1 means no step recorded yet, so subclasses fall back to the default interval.
     */
    protected var lastStepX = -1f

    protected var lastStepY = -1f

    abstract fun updatePattern(
        lifecycleOwner: LifecycleOwner? = null,
        offsetY: Float,
        width: Int,
        height: Int,
        sizeChanged: Boolean = false,
        labelInYOffset: Int,
        isInLinkEdit: Boolean
    )

    fun drawBounds(
        rectF: RectF,
        scale: Float = 0f,
        scrollX: Float,
        scrollY: Float = 0f,
        canvas: Canvas,
        shadowRect: RectF? = null
    ) {
        val edgePaint = edgePaint
        kotlin.runCatching {
            if (backgroundColor != null) {
                canvas.drawRect(shadowRect ?: rectF, backgroundPaint)
            }
            // A scale of 0 or below counts as 1. At scale 2 with left 100 and scrollX 20, the
            // origin x is 60. Below 1, the origin stays at rectF.left and the scrolled top, and
            // the canvas shrinks vertically only.
            val scaleValue = if (scale > 0) scale else 1f
            val left =
                if (scaleValue >= 1f) (rectF.left + scrollX) / scaleValue else rectF.left
            val top =
                if (scaleValue >= 1f) (rectF.top + scrollY) / scaleValue else rectF.top + scrollY
            // Restoring in finally undoes the translate and scale even if drawing throws, so later
            // drawing on this canvas is not shifted.
            val saveCount = canvas.save()
            canvas.translate(left, top)
            try {
                if (scaleValue < 1f && scaleValue > 0f) {
                    canvas.scale(1f, scaleValue)
                }
                if (showEdges) {
                    canvas.drawRect(
                        -12f,
                        0f,
                        0f,
                        rectF.height(),
                        edgePaint
                    )
                    canvas.drawRect(
                        rectF.width(),
                        0f,
                        12f + rectF.width(),
                        rectF.height(),
                        edgePaint
                    )
                }

                shadowRect?.let {
                    // A band below the content, from rectF's height down to shadowRect's height
                    // and shadowRect's width across.
                    canvas.drawRect(
                        0f,
                        rectF.height(),
                        it.width(),
                        it.height(),
                        shadowPaint
                    )
                }
                drawPattern(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }

    /**
     * 给布局铺底色
     */
    fun setBackgroundColor(color: Int?, backgroundType: String?) {
        // A null color keeps the old paint color but clears backgroundColor, so drawBounds stops
        // filling.
        if (color != null) {
            backgroundPaint.color = color
        }
        this.backgroundColor = color
    }

    /**
     * Moves rowY by whole steps, with step expected to be positive. With top at or below 0, it
     * moves up until rowY is at most top. Otherwise it moves down into the last step above top;
     * rowY 5, top 50 and step 20 give 45.
     */
    protected fun alignRows(step: Float) {
        if (0 >= bounds.top) {
            while (rowY > bounds.top) {
                rowY -= step
            }
        } else {
            while (rowY <= bounds.top - step) {
                rowY += step
            }
        }
    }

    protected abstract fun layoutPattern(
        lifecycleOwner: LifecycleOwner?,
        offsetY: Float,
        extraScale: Float,
        fromZoom: Boolean,
        labelInYOffset: Int
    )

    protected abstract fun drawPattern(canvas: Canvas)

    protected fun getOffsetX(): Float {
        // Half of the width left over after whole steps centers the columns; width 110 with stepX
        // 20 gives 5.
        return (bounds.width() % stepX) / 2
    }

}
