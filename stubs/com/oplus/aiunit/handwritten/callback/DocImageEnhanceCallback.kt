// Stand-in for the AI kit SDK's com.oplus.aiunit.handwritten.callback.DocImageEnhanceCallback: progress, result and error of a document image enhancement.
package com.oplus.aiunit.handwritten.callback

import com.oplus.aiunit.handwritten.data.DocImageEnhanceRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData

interface DocImageEnhanceCallback {
    fun onProcess(data: ProcessRspData?)

    fun onResult(data: DocImageEnhanceRspData?)

    fun onError(errorCode: Int, errorMsg: String?, expends: String?)
}
