package com.oplus.aiunit.aikit.base.data

import androidx.annotation.Keep

/**
 *
 * @对外输出Data ResponseRspData(code=0, message=success, data='JsonData', reqId=e7e39138814c4dff925fc1f235c6a88d)
 *
 */
@Keep
data class ResponseRspData(
    // 错误码
    val code: Int,
    // 错误描述
    val message: String,
    // (服务端) 请求参数
    val data: Any?,
    // 请求Id
    val reqId: String?,
)
