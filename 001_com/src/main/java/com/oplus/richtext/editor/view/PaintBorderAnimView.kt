/*
 * Declares a view whose paint takes its stroke width from the block-image stroke value of
 * UiLayoutInforSupplier and draws with a round cap. It also holds a theme container color and an
 * ease interpolator. onDraw only calls the base view, so the class draws nothing itself.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.support.appcompat.R

class PaintBorderAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : View(context, attrs, defStyleAttr) {
    private val borderColor = COUIContextUtil.getAttrColor(
        context,
        R.attr.couiColorContainerTheme
    )
    /**
     * Each lazy value is read from the supplier on first use and then kept.
     */
    private val maxLineHeight: Int by lazy { UiLayoutInforSupplier.getBlockImageMaxH().toInt() }
    private val viewWidth: Float by lazy { UiLayoutInforSupplier.getBlockImageW().toFloat() }
    private val lineWidth: Float by lazy { UiLayoutInforSupplier.getBlockImageStokeW().toFloat() }
    private val interpolator = COUIMoveEaseInterpolator()

    /**
     * Building the paint reads lineWidth, so that lazy value is resolved during construction.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = lineWidth
        style = Paint.Style.FILL_AND_STROKE
        strokeCap = Paint.Cap.ROUND
    }

    companion object {
        private const val DEFAULT_VALUE = 0

        /** The border's animation state before any animation runs, which the AI suppliers read. */
        const val animState = DEFAULT_VALUE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
