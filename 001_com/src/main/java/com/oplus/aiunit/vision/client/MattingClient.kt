/*
 * Runs image segmentation with MattingDetector, wrapped in BaseClient's runAction. Both process
 * overloads create a new input and output slot on every call, fill the input, run the detector and
 * return the output slot's result list. No slot state carries over between calls. The second
 * overload needs MattingResult objects produced beforehand, for example by the first overload. It
 * combines them with a high-resolution bitmap instead of segmenting a plain image.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.MattingDetector
import com.oplus.rensalia.vision.result.picture.MattingResult
import com.oplus.rensalia.vision.slot.picture.MattingInputSlot
import com.oplus.rensalia.vision.slot.picture.MattingOutputSlot

/**
 *Description: 图像分割
 */
class MattingClient(context: Context)
    : BaseClient<MattingInputSlot, MattingOutputSlot>(
        context,
        MattingDetector(context),
        TAG) {

    companion object {
        const val TAG = "MattingClient"
    }

    /**
     * JvmOverloads lets Java callers pass only the bitmap. A null params value is handed to
     * setValue unchanged, and the failure path reports the error and returns null.
     */
    @JvmOverloads
    fun process(bitmap: Bitmap, params: MattingInputSlot.MattingOptions? = null): List<MattingResult>? {
        return runAction(object : MoveDataListener<List<MattingResult>> {
            override fun run(): List<MattingResult>? {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()
                inputSlot.setValue(bitmap, params)
                detector.process(inputSlot, outputSlot)
                return outputSlot.getResult()
            }
            override fun failure(code: ErrorCode, msg: String?): List<MattingResult>? {
                MoveDataListener.ErrorReporter.report(code, msg)
                return null
            }
        })
    }

    /**
     * Feeds earlier results and the high-resolution bitmap to the detector through setUhdInputs
     * rather than setValue. On failure it reports the error and returns null, the same as the
     * first overload.
     */
    fun process(mattingResultList: List<MattingResult>, uhdBitmap: Bitmap): List<MattingResult>? {
        return runAction(object : MoveDataListener<List<MattingResult>> {
            override fun run(): List<MattingResult>? {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()
                inputSlot.setUhdInputs(mattingResultList, uhdBitmap)
                detector.process(inputSlot, outputSlot)
                return outputSlot.getResult()
            }
            override fun failure(code: ErrorCode, msg: String?): List<MattingResult>? {
                MoveDataListener.ErrorReporter.report(code, msg)
                return null
            }
        })
    }
}
