/*
 * Draws an eraser cursor preview on a canvas. onEraserDraw copies four floats and a shape flag and
 * switches the preview on, onDraw paints it while it is on, and reset switches it off. A circle
 * uses the first three values as centre x, centre y and radius. A rectangle uses all four as left,
 * top, right and bottom. Both sizes are multiplied by the scale passed to setScale or
 * setScaleOffset, and one Paint is reused and changed between draws.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.valberen.vfxsdk.doodleengine.R
import com.galnolia.penengine.sdk.operate.edit.LayerMode

class EraserViewMode(val context: Context) {

    /**
     * Holds centre x, centre y and radius for a circle, or left, top, right and bottom for a
     * rectangle.
     */
    private val eraserData = FloatArray(4)
    private val eraserPaint = Paint()
    private var isCircle: Boolean = false
    private var isEraserMode = false
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var ratio: Float = 1.0f
    private var scale: Float = 1.0f
    private var layerMode: LayerMode? = null
    private val rectF = RectF()
    private val strokeWidthC =  context.resources.getDimension(R.dimen.dp_1_4)
    private val fillColor = Color.argb(10,0,0,0)
    private val strokeColor = Color.argb(20,0,0,0)

    init {
        eraserPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = Color.BLUE
        }
    }

    /**
     * True from onEraserDraw until reset, which is exactly when onDraw paints anything.
     */
    fun hasDrawingContent(): Boolean {
        return isEraserMode
    }

    fun onDraw(canvas: Canvas) {
        if (isEraserMode) {
            canvas.save()
            if (isCircle) {
                eraserPaint.apply {
                    color = fillColor
                    style = Paint.Style.FILL
                }
                canvas.drawCircle(eraserData[0], eraserData[1], eraserData[2] * scale, eraserPaint)
                // The outline is inset by half its stroke width so that its outer edge meets the
                // filled circle. For example, radius 20 at scale 1.5 gives 30, and a stroke of 4
                // gives radius 28, spanning 26 to 30.
                val radius = eraserData[2] * scale - strokeWidthC/2
                eraserPaint.apply {
                    color  = strokeColor
                    style = Paint.Style.STROKE
                    strokeWidth = strokeWidthC
                }
                canvas.drawCircle(eraserData[0], eraserData[1], radius, eraserPaint)
            } else {
                // The rectangle is scaled about its centre, so 0,0,10,20 at scale 2 becomes
                // -5,-10,15,30. It uses the paint as last set: a blue stroke until a circle has
                // been drawn, then the circle outline's colour and width.
                rectF.set(eraserData[0], eraserData[1], eraserData[2], eraserData[3])
                val width = rectF.width()
                val height = rectF.height()
                canvas.drawRect(
                    rectF.centerX() - width * scale / 2,
                    rectF.centerY()- height * scale / 2,
                    rectF.centerX() + width * scale / 2,
                    rectF.centerY()+ height * scale / 2,
                    eraserPaint
                )
            }
            canvas.restore()
        }
    }

    /**
     * data needs at least four entries. The values are copied, so the caller may reuse its array.
     */
    fun onEraserDraw(data: FloatArray, isCircle: Boolean) {
        isEraserMode = true
        eraserData[0] = data[0]
        eraserData[1] = data[1]
        eraserData[2] = data[2]
        eraserData[3] = data[3]
        this.isCircle = isCircle
    }

    fun reset() {
        isEraserMode = false
    }

    fun setScaleOffset(ratio: Float, scale: Float, offsetX: Float, offsetY: Float) {
        this.ratio = ratio
        this.scale = scale
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }
}
