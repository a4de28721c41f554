package com.heytap.common.bean

import com.heytap.httpdns.dnsList.AddressQuery

/**
 * A DNS request for [url] with its [dnsIndex].
 */
data class DnsRequest(
        val id: String = "",
        val dnsIndex: AddressQuery,
        val url: String,
        var isHttpRetry: Boolean = false,
) {

    /**
     * Starts empty for every instance and is not part of the data class equality or copy.
     */
    val extraHeaders = LinkedHashMap<String, Any>()
}
