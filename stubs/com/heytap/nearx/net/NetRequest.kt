// Stand-in for the network SDK's request (com.heytap.nearx.net, not in the tree), written from the HTTP DNS server
// client, which builds it: the URL, the headers and the connect, read and write timeouts in milliseconds. It is a config
// SDK request (IRequest): HttpDnsInitTask registers a config SDK RequestHandler as the IRequestHandler that sends it.
package com.heytap.nearx.net

import com.heytap.nearx.tangramconfig.net.IRequest

class NetRequest(
    url: String,
    headers: Map<String, String>,
    connectTimeout: Int,
    readTimeout: Int,
    writeTimeout: Int
) : IRequest(url, headers, connectTimeout, readTimeout, writeTimeout) {
    class Builder {
        var url: String = ""
        val headers: MutableMap<String, String> = LinkedHashMap()
        private var connectTimeout = 0
        private var readTimeout = 0
        private var writeTimeout = 0

        fun addHeader(name: String, value: String) {
            headers[name] = value
        }

        fun configRequestTimePolicy(connectTimeout: Int, readTimeout: Int, writeTimeout: Int) {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
            this.writeTimeout = writeTimeout
        }

        fun build(): NetRequest = NetRequest(url, LinkedHashMap(headers), connectTimeout, readTimeout, writeTimeout)
    }
}
