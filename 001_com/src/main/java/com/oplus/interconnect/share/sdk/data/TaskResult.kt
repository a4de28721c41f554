package com.oplus.interconnect.share.sdk.data

/**
 * 分享结果
 * @property resultCode 分享结果状态码，见 [ResultCode]
 */
data class TaskResult(val resultCode: Int){
    /**
     * 是否成功
     * @return 是否成功
     */
    fun isSuccess(): Boolean{
        // Only the exact SUCCESS code counts; any other value is failure.
        return resultCode == ResultCode.SUCCESS.value
    }
}
