/*
 * Output slot for interactive segmentation: getResult parses the caller's code and the inherited
 * jsonResult into an ImageInteractiveSegmentationResult, then sets its outMask to the bitmap
 * stored under "result".
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.ImageInteractiveSegmentationResult

class ImageInteractiveSegmentationOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    fun getResult(code: Int) = ImageInteractiveSegmentationResult
        .fromJson(code, jsonResult).apply {
            outMask = getBitmap("result")
        }

    companion object
}
