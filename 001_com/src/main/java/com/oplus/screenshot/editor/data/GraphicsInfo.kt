/*
 * Groups the rectangles, clip path and matrix that describe how an image is laid out, and copyFrom
 * takes a deep copy of another instance.
 */
package com.oplus.screenshot.editor.data

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF

/**
 * 图片信息
 * */
class GraphicsInfo{
    //源始显示信息
    @JvmField val imageRect = RectF()
    val displayRect = RectF()
    val clipRectInDisplay = RectF()

    /**
     * 裁剪图后生成的新图的整体信息
    * */
    val clipBitmapRect = RectF()

    val clipPath = Path()

    val transformMatrix = Matrix()
    var matrixValues = FloatArray(9)
    /**
     * Copies values into this instance's own objects, and matrixValues gets a fresh array, so
     * later edits to other never reach this one.
     */
    fun copyFrom(other: GraphicsInfo) {
        imageRect.set(other.imageRect)
        displayRect.set(other.displayRect)
        clipRectInDisplay.set(other.clipRectInDisplay)
        clipBitmapRect.set(other.clipBitmapRect)
        clipPath.reset()
        clipPath.set(other.clipPath)
        transformMatrix.set(other.transformMatrix)
        matrixValues = other.matrixValues.copyOf()
    }

    /**
     * Lists only three of the rectangles.
     */
    override fun toString(): String {
        return "GraphicsInfo(imageRect=$imageRect, clipRectInDisplay=$clipRectInDisplay, clipBitmapRect=$clipBitmapRect)"
    }


}
