// Stand-in for the network SDK's request (com.heytap.nearx.net, not in the tree), written from the HTTP DNS server
// client, which builds it: the URL, the headers and the connect, read and write timeouts in milliseconds.
package com.heytap.nearx.net

class NetRequest(
    val url: String,
    val headers: Map<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int,
    val writeTimeout: Int
) {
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
