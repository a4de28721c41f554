/*
 * Callback reporting whether AI search is supported, with an error code and message.
 */
package com.oplus.dmp.sdk.aisearch

interface IAiSearchSupportCallback {
    fun onSupport(supported: Boolean, errorCode: Int, errorMsg: String)
}
