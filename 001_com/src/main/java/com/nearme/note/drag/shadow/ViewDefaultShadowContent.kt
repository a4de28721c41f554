/*
 * Supplies a drag shadow by drawing the dragged view itself, sized to the view's current laid-out
 * width and height.
 */
package com.nearme.note.drag.shadow

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.roundRect.COUIRoundDrawable

/**
 * 直接绘制View作为DragShadow的内容
 */
class ViewDefaultShadowContent(private val vw: View, scale: Float, itemCount: Int) :
    DefaultShadowContent(vw.context, scale, itemCount) {

    init {
        val backgroundView = (vw as? ViewGroup)?.getChildAt(0)?.background
        drawContent = backgroundView !is COUIRoundDrawable
    }

    override val contentWidth: Float get() {
        return vw.width.toFloat()
    }

    override val contentHeight: Float get() {
        return vw.height.toFloat()
    }

    override fun drawContent(canvas: Canvas) {
        vw.draw(canvas)
    }
}
