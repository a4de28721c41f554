// Stand-in for the AI kit SDK's com.oplus.aiunit.aikit.base.callback.AigcStateCallback: what a client hands back to its caller: an answer of a callback type, or an error.
package com.oplus.aiunit.aikit.base.callback

import com.oplus.rensalia.core.FramePackage

interface AigcStateCallback {
    fun onDispatch(resultCallback: String?, callbackType: String, fp: FramePackage?)

    fun onError(errCode: Int, msg: String?, extraInfo: String?)
}
