/*
 * Supplies a drag shadow whose content is the given bitmap, drawn at the origin and sized to the
 * bitmap's own width and height with scale fixed at 1. release recycles the bitmap at most once,
 * so it must not be drawn after that.
 */
package com.nearme.note.drag.shadow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.roundRect.COUIRoundDrawable

/**
 * 以传入的bitmap作为DragShadow的内容
 */
class BitmapDefaultShadowContent(
    view: View, private val bitmap: Bitmap, itemCount: Int, isTodoItem: Boolean
) : DefaultShadowContent(
    view.context,
    1f,
    itemCount
) {

    init {
        if (isTodoItem) {
            // 第一个子View背景为圆角Drawable时不绘制内容
            val child = (view as? ViewGroup)?.getChildAt(0)
            drawContent = child?.background !is COUIRoundDrawable
        }
    }

    override fun drawContent(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override val contentHeight: Float get() = bitmap.height.toFloat()

    override val contentWidth: Float get() = bitmap.width.toFloat()

    override fun release() {
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
