// Stand-in for the HTTP DNS SDK's stored server host source (com.heytap.httpdns.serverHost, not in the tree), written
// from the server host lookup, which loads it through the manager's cache: the server host rows the DNS database keeps
// for a preset host.
package com.heytap.httpdns.serverHost

import com.heytap.baselib.database.param.QueryParam

class ServerHostListFetch(private val manager: ServerHostManager, private val presetHost: String) : () -> List<ServerHostInfo> {
    override fun invoke(): List<ServerHostInfo> = try {
        manager.dnsDao.database.query(
            QueryParam("presetHost = ?", arrayOf(presetHost), null, null), ServerHostInfo::class.java
        ).orEmpty()
    } catch (e: Exception) {
        manager.logger.warn("DnsServerHost.Manager", "query server hosts of $presetHost failed", e)
        emptyList()
    }
}
