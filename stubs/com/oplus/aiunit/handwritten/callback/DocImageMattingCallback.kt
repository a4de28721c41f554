// Stand-in for the AI kit SDK's com.oplus.aiunit.handwritten.callback.DocImageMattingCallback: progress, result and error of a handwriting matting.
package com.oplus.aiunit.handwritten.callback

import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData

interface DocImageMattingCallback {
    fun onProcess(data: ProcessRspData?)

    fun onResult(data: DocImageMattingRspData?)

    fun onError(errorCode: Int, errorMsg: String?, detail: String?)
}
