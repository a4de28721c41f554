/*
 * Input slot for implicit watermark processing that records the target bitmap's color space as the
 * bitmap is set and passes a mask description on as JSON source.
 */
package com.oplus.rensalia.eraser.slot

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.data.ImplicitWaterMaskItem

class ImplicitWaterMaskInputSlot(aiContext: AiContext) : FrameInputSlot(aiContext) {
    lateinit var colorSpace: ColorSpace

    fun getInputColorSpace(): ColorSpace = colorSpace
    override fun setTargetBitmap(bitmap: Bitmap?): Int {
        // Throws if the bitmap or its color space is null; getInputColorSpace fails until this has
        // run once.
        colorSpace = bitmap!!.colorSpace!!
        return super.setTargetBitmap(bitmap)
    }
    fun setValue(
        input_text: String,
        x: String,
        y: String,
        width: String,
        height: String
    ) {
        val mask = ImplicitWaterMaskItem(input_text, x, y, width, height)
        // The item's string form is what reaches setJsonSource.
        setJsonSource("$mask")
    }

    companion object
}
