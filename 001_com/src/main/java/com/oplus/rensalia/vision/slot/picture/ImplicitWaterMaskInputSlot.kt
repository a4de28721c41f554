/*
 * Feeds the model a target bitmap plus a text-and-region description, and keeps the bitmap's color
 * space for getInputColorSpace.
 */
package com.oplus.rensalia.vision.slot.picture

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.vision.result.picture.ImplicitWaterMaskItem

class ImplicitWaterMaskInputSlot(aiContext: AiContext): FrameInputSlot(aiContext) {

    lateinit var colorSpace: ColorSpace

    fun getInputColorSpace(): ColorSpace {
        return colorSpace
    }

    /**
     * Requires a non-null bitmap that has a color space, or it throws. Calling getInputColorSpace
     * before this throws, because colorSpace is not yet set.
     */
    override fun setTargetBitmap(bitmap: Bitmap?): Int {
        colorSpace = bitmap!!.colorSpace!!
        return super.setTargetBitmap(bitmap)
    }

    /**
     * The item's string form becomes the JSON source as is.
     */
    fun setValue(
        input_text: String,
        x: String,
        y: String,
        width: String,
        height: String
    ) {
        this.setJsonSource(
            ImplicitWaterMaskItem(input_text, x, y, width, height).toString()
        )
    }

    companion object
}
