// Stand-in for the HTTP DNS SDK's server host list refresh (com.heytap.httpdns.serverHost, not in the tree), written from
// the server host lookup, which posts it when a preset host's stored list is missing or expired. The DNS server that
// hands out server host lists is not rebuilt: the task sets the time before which the list is not asked for again and
// fetches nothing, so the lookup keeps the stored rows and falls back to the preset host.
package com.heytap.httpdns.serverHost

import com.heytap.common.util.TimeProvider

class CoverGridPostTask(
    private val manager: ServerHostManager,
    private val retry: Int,
    private val presetHost: String,
    private val carrier: String?
) : Runnable {
    override fun run() {
        manager.sharedPreferences.edit()
            .putLong("server_host.expired_at$presetHost", TimeProvider.currentTimeMillis() + RETRY_INTERVAL)
            .apply()
        manager.logger.d("DnsServerHost.Manager", "no server host list for $presetHost on $carrier (retry $retry)")
    }

    private companion object {
        const val RETRY_INTERVAL = 30 * 60 * 1000L
    }
}
