// Stand-in for the vendor network SDK's DNS server host record (outside SDK, not in the tree), written from its
// callers: a server host, its scheme and port, the preset host it stands for and the carrier it was fetched on.
// A row of the DNS database.
package com.heytap.httpdns.serverHost

class ServerHostInfo @JvmOverloads constructor(
    var host: String = "",
    var scheme: String = "",
    var port: Int = 0,
    var presetHost: String = "",
    var carrier: String = ""
) {
    override fun toString(): String =
        "ServerHostInfo(host=$host, scheme=$scheme, port=$port, presetHost=$presetHost, carrier=$carrier)"
}
