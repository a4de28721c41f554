// Stand-in for the HTTP DNS SDK's answer of one DNS server (com.heytap.httpdns.serverHost, not in the tree), written from
// DnsServerHostClient and the request parsers that read it: the body, whether the server answered with success, its
// headers and a message (the error text of a failed answer). create reads a network answer; a missing answer or a
// status other than 200 is a failure.
package com.heytap.httpdns.serverHost

import com.heytap.common.HttpDnsLogger
import com.heytap.httpdns.env.RegionConfig
import com.heytap.nearx.net.NetResponse

class ErrorObserver(
    val body: String?,
    val isSuccess: Boolean,
    val headers: Map<String, String>?,
    val message: String?
) {
    companion object {
        @JvmStatic
        fun create(
            tag: String,
            url: String,
            response: NetResponse?,
            errorConvert: ((NetResponse) -> String?)?,
            env: RegionConfig,
            logger: HttpDnsLogger?
        ): ErrorObserver {
            if (response == null) {
                logger?.log(tag, "no response from $url (region ${env.region})")
                return ErrorObserver(null, false, null, "response is null")
            }
            val success = response.code == 200
            val message = if (success) response.message
                else errorConvert?.invoke(response) ?: "code ${response.code}: ${response.message}"
            logger?.log(tag, "response from $url: code ${response.code}, success $success")
            return ErrorObserver(response.body()?.let { String(it) }, success, response.headers, message)
        }
    }
}
