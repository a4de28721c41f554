// Stand-in for the vendor network SDK's DNS server host record (outside SDK, not in the tree), written from its
// callers: a server host, its scheme and port, the preset host it stands for and the carrier it was fetched on, its
// weight in the client's weighted choice and when it expires (0: never). A row of the DNS database.
package com.heytap.httpdns.serverHost

import com.heytap.common.iinterface.IWeight
import com.heytap.common.util.TimeProvider

class ServerHostInfo @JvmOverloads constructor(
    var host: String = "",
    var scheme: String = "",
    var port: Int = 0,
    var presetHost: String = "",
    var carrier: String = "",
    var weight: Int = 0,
    var expire: Long = 0
) : IWeight {
    override fun weight(): Int = weight

    /** Whether the row was fetched for this preset host on this carrier. */
    fun isMatched(presetHost: String, carrier: String): Boolean = this.presetHost == presetHost && this.carrier == carrier

    /** A row names a host and a scheme the client can request. */
    fun isValid(): Boolean = host.isNotEmpty() && (scheme == "http" || scheme == "https")

    fun isExpired(): Boolean = expire in 1 until TimeProvider.currentTimeMillis()

    override fun toString(): String =
        "ServerHostInfo(host=$host, scheme=$scheme, port=$port, presetHost=$presetHost, carrier=$carrier, weight=$weight, expire=$expire)"
}
