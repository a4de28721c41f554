/*
 * Predicts a result for a bitmap either through PredictDetector under BaseClient or through an
 * installed OCR service package reached via the shared OcrClient. compatSupported is fixed at
 * construction by whether that package is found, and checkSupported reports true if either route
 * exists. process takes the detector path when isSupported() holds, and otherwise uses the package
 * route only when the caller allows it with isCompat.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.PredictDetector
import com.oplus.rensalia.vision.result.picture.PredictResult
import com.oplus.rensalia.vision.slot.picture.PredictOutputSlot
import com.oplus.ocrclient.OcrClient
import com.oplus.ocrclient.PaddleBlockingTask
import com.oplus.ocrservice.PaddleResult
import com.oplus.ocrclient.utils.OcrServiceUtils
import kotlin.jvm.JvmOverloads

class PredictCompatClient(context: Context) :
    BaseClient<BitmapInputSlot, PredictOutputSlot>(
        context, PredictDetector(
            context
        ),
        TAG
    ) {
    private val ocrClient by lazy {
        OcrClient.InstanceHolder.instance.apply {
            init(context)
            // ORs 4 into the allowed engine types, except that -1 is replaced by exactly 4.
            allowedEngineTypes =
                if (allowedEngineTypes != -1) 4 or allowedEngineTypes else 4
        }
    }

    private val compatSupported = OcrServiceUtils.getOcrServicePackage(context) != null

    override fun checkSupported(): Boolean {
        return super.checkSupported() || compatSupported
    }


    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        isCompat: Boolean = true,
        isCrossScreen: Boolean = false
    ): PredictResult? {
        if (!isSupported()) {
            if (isCompat && compatSupported) {
                // This call blocks; a null result, like an unsupported device with isCompat false,
                // ends in null.
                val paddleResult =
                    ocrClient.runAction(PaddleBlockingTask(bitmap), null, "predictBlocking") as PaddleResult?
                if (paddleResult != null) {
                    return PredictResult(paddleResult.box, paddleResult.index, paddleResult.type)
                }
            }
            return null
        }
        return runAction(object : Action<PredictResult?> {
            override fun run(): PredictResult? {
                val inputSlot: BitmapInputSlot = detector.createInputSlot()
                val outputSlot: PredictOutputSlot = detector.createOutputSlot()
                // A non-zero return from setValue means the input was rejected, so the detector is
                // skipped and null is returned.
                if (inputSlot.setValue(bitmap, isCrossScreen) == 0) {
                    detector.process(inputSlot, outputSlot)
                    return outputSlot.getResult()
                }
                return null
            }

            override fun failure(error: ErrorCode, message: String): PredictResult? {
                Action.ErrorLogger.log(error, message)
                return null
            }
        })
    }

    companion object {
        private const val TAG = "PredictCompatClient"
    }
}
