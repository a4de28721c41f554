/*
 * Runs subject detection on a bitmap. When isSupported is true, the bitmap goes through the
 * detector's input and output slots inside runAction. Otherwise, if compat mode is on and the OCR
 * service package advertises "supportDetObject" in its metadata, the OCR client's blocking
 * detection runs instead, and its DetResult is copied field by field into a SubjectResult.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.SubjectDetector
import com.oplus.rensalia.vision.result.classify.SubjectResult
import com.oplus.rensalia.vision.slot.picture.SubjectOutputSlot
import com.oplus.ocrclient.DetBlockingTask
import com.oplus.ocrclient.OcrClient
import com.oplus.ocrservice.DetResult
import com.oplus.ocrclient.utils.OcrServiceUtils

class SubjectCompatClient(context: Context) :
    AiClient<BitmapInputSlot, SubjectOutputSlot>(
        context,
        SubjectDetector(context),
        "SubjectCompatClient"
    ) {

    /**
     * Lazy, so the OCR client is set up only on the first fallback call. The existing engine mask
     * is kept and bit 8 is added: 3 becomes 11, and -1 becomes just 8.
     */
    private val ocrClient = lazy {
        OcrClient.InstanceHolder.instance.apply {
            init(context)
            allowedEngineTypes =
                if (allowedEngineTypes != -1) allowedEngineTypes or 8
                else 8
        }
    }

    /**
     * This is read once, at construction. If no OCR service package is found, the value is false.
     */
    private val detObjectSupported: Boolean = OcrServiceUtils
        .getOcrServicePackage(context)
        ?.let { OcrServiceUtils.getAppMetaData(context, it, "supportDetObject") }
        .toBoolean()

    /**
     * Reports support if either the base detector or the OCR fallback can serve requests.
     */
    override fun checkSupported(): Boolean {
        return super.checkSupported() || detObjectSupported
    }

    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        isCompat: Boolean = true,
        keepRatio: Boolean = false,
    ): SubjectResult? {
        return if (isSupported) {
            runAction(object : AiClient.MoveDataListener<SubjectResult?> {
                override fun failure(
                    errorCode: ErrorCode?,
                    errorInfo: String?,
                ): SubjectResult? {
                    AiClient.MoveDataListener.ErrorReporter.report(errorCode, errorInfo)
                    return null
                }

                override fun run(): SubjectResult? {
                    val inputSlot = detector.createInputSlot() as BitmapInputSlot
                    val outputSlot = detector.createOutputSlot() as SubjectOutputSlot
                    // A nonzero return from setValue means the bitmap was not accepted, so the
                    // detector is skipped and null is returned.
                    return if (inputSlot.setValue(bitmap, keepRatio) == 0) {
                        detector.process(inputSlot, outputSlot)
                        outputSlot.getResult()
                    } else null
                }
            })
        } else {
            // Passing isCompat false turns off the fallback. A null DetResult also gives null.
            if (isCompat && detObjectSupported) {
                // Fall back to the OCR service's object detection
                val detResult = ocrClient.value
                    .runAction(DetBlockingTask(bitmap), null, "predictBlocking") as DetResult?
                detResult?.run {
                    SubjectResult(labelIndex, angle, left, top, right, bottom, lineIndex, columnIndex, blockType, scale, confidence, vertical)
                }
            }
            else null
        }
    }

    companion object

}
