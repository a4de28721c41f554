package com.oplus.cloudkit

/**
 * @描述 CloudKit同步回调
 *
 */
interface SyncListener {
    /**
     * 同步开始回调
     */
    fun onStart()

    /**
     * 同步成功回调
     */
    fun onSuccess()

    /**
     * 同步失败回调
     *
     * @param errorCode 失败code
     */
    fun onError(errorCode: Int)
}
