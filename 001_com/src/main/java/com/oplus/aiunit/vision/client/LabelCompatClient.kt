/*
 * Classifies a bitmap into labels, preferring the local label detector and falling back to an OCR
 * service's classifier. checkSupported is widened so the client counts as usable when either route
 * exists. The process method runs the detector when isSupported holds. Otherwise, if compatibility
 * is requested and an OCR service package was found, it converts the OCR classifications into
 * LabelResult objects. The OCR client is created lazily on first fallback use.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.LabelDetector
import com.oplus.rensalia.vision.result.picture.LabelResult
import com.oplus.rensalia.vision.slot.picture.LabelOutputSlot
import com.oplus.ocrclient.ClassifyAction
import com.oplus.ocrclient.OcrClient
import com.oplus.ocrclient.utils.OcrServiceUtils

class LabelCompatClient(context: Context) : AiClient<BitmapInputSlot, LabelOutputSlot>(context, LabelDetector(context), "LabelCompatClient") {

    /**
     * Evaluated once at construction; installing or removing the OCR service later does not change
     * it for this instance.
     */
    val isOcrAvailable = OcrServiceUtils.getOcrServicePackage(context) != null

    /**
     * The OcrClient instance is initialised with this context and has its engine mask changed on
     * first access. For example, a mask of 1 becomes 3, and a mask already containing 2 is
     * unchanged.
     */
    private val ocrClient: OcrClient by lazy {
        OcrClient.getInstance().apply {
            init(context)
            // add engine type 2 to the already allowed types, unless all are allowed
            allowedEngineTypes = if (allowedEngineTypes != -1) 2 or allowedEngineTypes else 2
        }
    }

    override fun checkSupported(): Boolean {
        return super.checkSupported() || isOcrAvailable
    }

    @JvmOverloads
    fun process(bitmap: Bitmap, isCompat: Boolean = true, strict: Boolean = false): List<LabelResult>? {
        // When the detector path is taken, its result, including null from a rejected bitmap or a
        // failure, is returned directly and the OCR fallback is not tried.
        if (isSupported()) {
            return runAction(object : MoveDataListener<List<LabelResult>> {
                override fun run(): List<LabelResult>? {
                    val input = detector.createInputSlot()
                    val output = detector.createOutputSlot()

                    // setValue returns 0 when it accepts the bitmap under the given strictness;
                    // any other value skips detection and yields null.
                    if (input.setValue(bitmap, strict) == 0) {
                        detector.process(input, output)
                        return output.result
                    } else {
                        return null
                    }
                }

                override fun failure(code: ErrorCode, reason: String?): List<LabelResult>? {
                    FailureLogger.log(code, reason)
                    return null
                }
            })
        }

        if (isCompat && isOcrAvailable) {
            @Suppress("SpellCheckingInspection")
            return ocrClient.classifyBlocking(ClassifyAction(bitmap))?.map {
                // OCR classifications map field by field, and a null label becomes an empty string
                // so LabelResult always has a non-null label.
                LabelResult(id = it.labelId, score = it.score, label = it.label ?: "")
            }
        }
        return null
    }

    companion object
}
