/*
 * Supplies the same single header for every request, whatever URL is passed in.
 */
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.iinterface.HeaderProvider

class DnsHeaderProvider : HeaderProvider {
    override fun getHeaders(url: String): Map<String, String> {
        return mapOf("GSLB-OKHTTP" to "dns/4.9.3.9")
    }
}
