// Stand-in for the text-recognition SDK's com.oplus.supertext.ostatic.SuperTextStaticWrapper: the callback of
// the scheduled (cloud) recognition; a caller overrides what it needs.
package com.oplus.supertext.ostatic

import com.oplus.supertext.core.data.OcrResultWrapper

class SuperTextStaticWrapper {
    open class SmartOcrScheduleCallBack {
        open fun onResultCallback(proxy: OcrResultWrapper) {}

        open fun onErrorCallback(errorCode: Int) {}
    }
}
