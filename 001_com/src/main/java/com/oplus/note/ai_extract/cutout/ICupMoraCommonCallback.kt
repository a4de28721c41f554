package com.oplus.note.ai_extract.cutout

import com.oplus.aiunit.handwritten.callback.DocImageMattingCallback
import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData

/**
 * A handwriting matting request's callback in start, success, error and stop steps. [Stub] is the
 * form the handwriting client takes: it turns the client's progress, result and error into these
 * steps (the first progress starts, a result or an error stops).
 */
interface ICupMoraCommonCallback {
    fun onStart()

    fun onStop()

    /** [extras] holds the result's fields by name ("backUris", "cropSizeList", "outerContourList"). */
    fun onSuccess(extras: MutableMap<String?, Any?>?)

    fun onError(errorCode: Int, message: String?)

    abstract class Stub : ICupMoraCommonCallback, DocImageMattingCallback {
        private var started = false

        override fun onProcess(data: ProcessRspData?) {
            if (!started) {
                started = true
                onStart()
            }
        }

        override fun onResult(data: DocImageMattingRspData?) {
            onSuccess(
                mutableMapOf(
                    "backUris" to data?.backUris,
                    "cropSizeList" to data?.cropSizeList,
                    "outerContourList" to data?.outerContourList,
                ),
            )
            onStop()
        }

        override fun onError(errorCode: Int, errorMsg: String?, detail: String?) {
            onError(errorCode, errorMsg)
            onStop()
        }
    }
}
