/*
 * Gson-mapped error response holding a code, a message and an extension string; @Keep preserves it
 * under shrinking.
 */
package com.oplus.aiunit.aikit.base.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ErrorRsp(
    @SerializedName("errorCode") // 错误码
    val errorCode: Int,

    @SerializedName("errorMsg") // 错误码描述
    val errorMsg: String?,

    @SerializedName("expends") // 错误扩展支持
    val expends: String?
) {
    /**
     * Wraps every field value in single quotes, and null fields print as 'null'.
     */
    override fun toString(): String {
        return "ErrorRsp{" +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", expends='" + expends + '\'' +
                '}'
    }
}
