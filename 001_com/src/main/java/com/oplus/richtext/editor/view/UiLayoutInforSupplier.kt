package com.oplus.richtext.editor.view

import android.content.res.Resources

/**
 * Sizes of the cover paint's border line ([PaintBorderAnimView]), in pixels of the screen's
 * density: the longest line, the view's width and the stroke.
 */
object UiLayoutInforSupplier {
    private fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getBlockImageMaxH(): Float = dp(24f)

    @JvmStatic
    fun getBlockImageW(): Float = dp(4f)

    @JvmStatic
    fun getBlockImageStokeW(): Float = dp(2f)
}
