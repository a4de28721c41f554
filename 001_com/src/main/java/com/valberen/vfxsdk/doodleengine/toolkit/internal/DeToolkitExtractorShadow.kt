/*
 * Draws a soft black shadow around a circle, with the view size and circle diameter read from
 * dimension resources. onDraw clips the circle out of the canvas. It then strokes a transparent
 * circle with a shadow layer whose blur equals the padding, so only the shadow outside the circle
 * can show.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.valberen.vfxsdk.doodleengine.R

class DeToolkitExtractorShadow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var viewSize: Float
    private var radius: Float
    private var padding: Float
    private val path = Path()

    private val mPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        isAntiAlias = true
        color = Color.TRANSPARENT
    }

    init {
        viewSize = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_view_size)
        radius = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_shadow_radius)
        // The radius resource is used as a diameter, so this is half the gap on each side; for
        // example, a view size of 40 and a radius of 30 give a padding of 5.
        padding = (viewSize - radius) / 2
    }


    override fun onDraw(canvas: Canvas) {
        path.addCircle(viewSize / 2,viewSize/ 2,radius / 2, Path.Direction.CW)
        canvas.clipOutPath(path)

        mPaint.setShadowLayer(padding, 0f, 0f, Color.BLACK)

        canvas.drawArc(padding, padding, viewSize - padding, viewSize - padding, 0f, 360f, false, mPaint)
    }

}
