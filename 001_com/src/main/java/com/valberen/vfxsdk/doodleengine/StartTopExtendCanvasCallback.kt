/*
 * Runs the optional callback, then hands the new render rectangle to the edit-background view, if
 * present, and redraws it.
 */
package com.valberen.vfxsdk.doodleengine

import android.graphics.RectF

internal class StartTopExtendCanvasCallback(
    private val callback: (() -> Unit)?,
    private val paintView: PaintView
) : ((RectF) -> Unit) {
    override fun invoke(rendRectF: RectF) {
        callback?.invoke()
        paintView.mEditBgView?.let {
            it.doChangeRendRect(rendRectF)
            it.invalidate()
        }
    }
}
