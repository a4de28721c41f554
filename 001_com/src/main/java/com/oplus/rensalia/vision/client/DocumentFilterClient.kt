/*
 * Runs a document filter detector on one Bitmap with an integer "type" setting and returns the
 * DocumentFilterResult built by the output slot. failure() passes errors to handleFailure and
 * returns null.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.data.DocumentFilterResult
import com.oplus.rensalia.vision.detector.picture.DocumentFilterDetector
import com.oplus.rensalia.vision.slot.picture.DocumentFilterOutputSlot

class DocumentFilterClient(context: Context) : AiClient<FrameInputSlot, DocumentFilterOutputSlot>(
    context, DocumentFilterDetector(context), "DocumentFilter_Client"
) {

    /**
     * Can be read from outside but is written only here: it takes a fixed status message once
     * run() gets past process, never the detector's JSON, and keeps its previous value if process
     * throws.
     */
    var jsonResult: String = ""
        private set

    /**
     * bitmap为待处理图片
     * type作为自定义参数"type"传给检测器
     */
    fun processStage(bitmap: Bitmap, type: Int): DocumentFilterResult? {
        return runAction(object : MoveDataListener<DocumentFilterResult> {

            override fun run(): DocumentFilterResult? {
                val input = detector.createInputSlot()
                val output = detector.createOutputSlot()
                input.setTargetBitmap(bitmap)
                input.setCustomParam("type", type.toString())
                LogUtils2.d(TAG, "type: $type")
                // The status from process is not checked here; its value() is handed to the output
                // slot's getResult, which produces the returned result.
                val ret = detector.process(input, output)
                jsonResult = "DocumentFilterClient process success"
                return output.getResult(ret.value())
            }

            override fun failure(code: ErrorCode?, msg: String?): DocumentFilterResult? {
                handleFailure(code, msg)
                return null
            }
        })
    }

    companion object
}
