// Stand-in for the network SDK's statistics helper (outside SDK, not in the tree), written from the HTTP DNS logic that
// reports to it: the outcome of each DNS server and white list request. The statistics server is not rebuilt: each
// record is written to the log and sent nowhere.
package com.heytap.nearx.taphttp.statitics

import com.heytap.common.HttpDnsLogger

class HttpStatHelper(private val logger: HttpDnsLogger?) {

    fun statDnsServerRequest(success: Boolean, url: String, host: String, region: String, adg: String, aug: String, message: String?) {
        logger?.d(TAG, "dns server request success=$success url=$url host=$host region=$region adg=$adg aug=$aug msg=$message")
    }

    fun recordRequestResult(success: Boolean, path: String, host: String, region: String, network: String, appId: String, message: String?) {
        logger?.d(TAG, "request success=$success path=$path host=$host region=$region network=$network appId=$appId msg=$message")
    }

    private companion object {
        const val TAG = "HttpStatHelper"
    }
}
