/*
 * Exposes the OCR text pre-classify model as a FrameDetector with a plain FrameInputSlot in and an
 * OCRTextPreClassifyOutputSlot out. isSupported adds a version gate that applies to only one
 * detector name.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.slot.ocr.OCRTextPreClassifyOutputSlot

import kotlin.jvm.JvmOverloads

class OCRTextPreClassifyDetector @JvmOverloads constructor(
    context: Context,
    name: String = "ocr_text_pre_classify"
) : FrameDetector<FrameInputSlot, OCRTextPreClassifyOutputSlot>(context, name) {

    companion object {}

    override fun isSupported(): Boolean {
        // Only the name ocr_text_classify_super is gated. The default ocr_text_pre_classify goes
        // straight to super.isSupported(), while the super name returns false unless version
        // 400003 is supported.
        if (name == "ocr_text_classify_super") {
            if (!AiProtocols.isVersionSupported(400003, mContext)) {
                LogUtils2.warn(
                    "OCRTextPreClassifyDetector",
                    "isSupported false. RensaLia version is below 400003!"
                )
                return false
            }
        }
        return super.isSupported()
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf()
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): OCRTextPreClassifyOutputSlot {
        return OCRTextPreClassifyOutputSlot(this)
    }
}
