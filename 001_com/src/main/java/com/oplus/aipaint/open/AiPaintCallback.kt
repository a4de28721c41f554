package com.oplus.aipaint.open

/**
 * Receives progress events and final results, both keyed by the requestId of the call.
 */
interface AiPaintCallback {
    /*
     * @param event 回调事件
     */
    fun onStatusChanged(requestId: String, event: Int)

    /*
     * @param result 返回的结果
     */
    fun onResult(requestId: String, result: String)
}
