/*
 * Builds the drag shadow for a node dragged out of a web view, sized to the node's rectangle
 * instead of the whole view. The node rect is in density-independent units and is multiplied by
 * density for both the shadow size and the source region. onProvideShadowMetrics fixes the canvas
 * size, then onDrawShadow paints a rounded backing and copies the node's part of a fresh view
 * snapshot into it, shrunk to mScale.
 */
package com.nearme.note.drag.shadow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.core.view.drawToBitmap

import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.notes.webview.container.api.DragNodeInfo

internal class WVDragDropShadow(view: View, dragNodeInfo: DragNodeInfo) : View.DragShadowBuilder(view) {
    private val density = UiHelper.getDensity()
    private val mScale = 0.8f
    private val mRadius: Float = view.context.resources.getDimension(R.dimen.dp_8)
    /**
     * For example, a rect 100 units wide at density 3 gives a 300 px shadow, and the touch point
     * sits at 150.
     */
    private var mWidth: Int = ((dragNodeInfo.rect.right - dragNodeInfo.rect.left) * density).toInt()
    private var mHeight: Int = ((dragNodeInfo.rect.bottom - dragNodeInfo.rect.top) * density).toInt()
    private var mBigBorderWidth: Float = view.context.resources.getDimension(R.dimen.dp_5)

    // The node rect is scaled by the screen density to get pixel coordinates
    private val dragRectF = RectF(
        dragNodeInfo.rect.left * density,
        dragNodeInfo.rect.top * density,
        dragNodeInfo.rect.right * density,
        dragNodeInfo.rect.bottom * density
    )
    /**
     * It is lazy so the colour is read on first draw; an eager initializer would run before
     * mBorderColor below is assigned and would read 0.
     */
    val mPaint by lazy {
        Paint().apply {
            color = mBorderColor
            isAntiAlias = true
        }
    }
    private val mBorderColor = view.context.resources.getColor(R.color.drag_shadow_border, view.context.theme)

    override fun onDrawShadow(canvas: Canvas) {
        val width = mScale * canvas.width
        val height = mScale * canvas.height
        canvas.drawRoundRect(0f, 0f, width, height, mRadius, mRadius, mPaint)
        val rect = RectF(
            mBigBorderWidth, mBigBorderWidth, canvas.width - mBigBorderWidth,
            canvas.height - mBigBorderWidth
        )
        val dst = Rect()
        // The destination rect was built in unscaled canvas units, so after this scale the copied
        // content lands inset by 0.8 times mBigBorderWidth inside the 80% backing, leaving a
        // border frame.
        canvas.scale(mScale, mScale)
        val bitmap = view.drawToBitmap(Bitmap.Config.RGB_565)
        dragRectF.roundOut(dst)
        canvas.drawBitmap(bitmap, dst, rect, mPaint)
    }

    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        outShadowSize?.set(mWidth, mHeight)
        outShadowTouchPoint?.set(mWidth / 2, mHeight / 2)
    }
}
