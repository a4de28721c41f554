/*
 * Factory that builds a new DnsServerHostClient on each call from the core's environment, logger,
 * tracer, device resources and the server host DnsServerHostGet picks.
 */
package com.heytap.httpdns

import com.heytap.httpdns.serverHost.DnsServerHostClient
import com.heytap.httpdns.serverHost.DnsServerHostGet

class DnsServiceClientProvider(private val core: HttpDnsCore) : () -> DnsServerHostClient {
    override fun invoke(): DnsServerHostClient = DnsServerHostClient(core.envVar, core.deviceResource.logger, core.tracer, DnsServerHostGet.dnsServerHost(core.envVar, core.serverHostManager), core.deviceResource)
}
