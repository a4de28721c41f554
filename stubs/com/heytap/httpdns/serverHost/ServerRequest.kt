// Stand-in for the HTTP DNS SDK's request to its DNS servers (com.heytap.httpdns.serverHost, not in the tree), written
// from DnsServerHostClient, which sends it, and from the logic classes that build it: the path on the server host, the
// query parameters and headers, whether it is an upgrade request (it then sends the GSLB command versions instead of the
// stored GSLB key), how a server's answer becomes the result (onSuccess) and whether that result is accepted, so that
// the client stops trying further hosts (shouldSuccess). errorConvert, when set, gives the message of a failed answer.
package com.heytap.httpdns.serverHost

import com.heytap.nearx.net.NetResponse

class ServerRequest<RESULT> @JvmOverloads constructor(
    val path: String,
    val isUpgrade: Boolean = false,
    val headers: MutableMap<String, String> = mutableMapOf()
) {
    val params: MutableMap<String, String> = mutableMapOf()

    var onSuccess: ((ErrorObserver) -> RESULT?)? = null

    var shouldSuccess: ((RESULT?) -> Boolean)? = null

    var errorConvert: ((NetResponse) -> String?)? = null

    fun addParam(key: String, value: String) {
        params[key] = value
    }
}
