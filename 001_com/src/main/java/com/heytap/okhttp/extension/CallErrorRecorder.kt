/*
 * Appends the exception's class name and message to the error text of the call's stat bean; does
 * nothing when the call carries no stat bean.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.util.getStatBean
import okhttp3.OkHttpClient
import okhttp3.internal.connection.RealCall

/**
 * 记录请求失败的异常信息
 */
object CallErrorRecorder {

    @JvmStatic
    fun recordException(client: OkHttpClient, call: RealCall, e: Exception) {
        call.getStatBean()?.let {
            // An IOException with message "timeout" appends "java.io.IOException:timeout".
            it.callStat.errorMessage.append(e.javaClass.name).append(":").append(e.message)
        }
    }
}
