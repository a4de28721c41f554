/*
 * Reads the RequestAttachInfo tag of the call's request, or null if none.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.RequestAttachInfo
import okhttp3.Call

/**
 *@Description
 * 读取call中的 用户注入
 */
class CallConfigReader(val call: Call) {
    fun getStatBean() = call.request().tag(RequestAttachInfo::class.java)
}
