/*
 * Resolves a host name through the HeyCenter held by a DnsImpl and flattens each returned entity's
 * addresses into DnsInfo values. Constructing a resolver also creates three handler objects bound
 * to the same center.
 */
package com.heytap.httpdns.webkit.extension.api

import app.common.util.net.ByteArrayUtils
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsResolver(center: HeyCenter) {


    val dnsImpl = DnsImpl(center)

    init {
        HeaderInterceptorImpl(center)
        RedirectFollowUpHandlerImpl(center)
        ResponseHandlerImpl(center)
    }

    fun lookup(host: String): List<DnsInfo> {
        val lookup = dnsImpl.center.lookup(host, null, false, null) { _ ->
            dnsImpl.logger.value.info("DnsNearX", "fall back to local dns", null)
            emptyList()
        }.ifEmpty {
            dnsImpl.logger.value.info("DnsNearX", "http dns lookup is empty", null)
            // A result with no entities makes lookup return an empty list at once, before any
            // flattening.
            return emptyList()
        }
        dnsImpl.logger.value.info("DnsNearX", "http dns lookup size: ${lookup.size}", null)
        return lookup.flatMap { entity ->
            mutableListOf<DnsInfo>().apply {
                // Each address in an entity yields one DnsInfo that shares that entity's weight
                // and port. Entities with a null address list, and addresses whose hostAddress is
                // null, contribute nothing.
                entity.inetAddressList?.forEach { inetAddress ->
                    inetAddress.hostAddress?.let { address ->
                        // the ttl is only kept for entries whose ip passes the check
                        if (ByteArrayUtils.isIpv4(entity.ip)) {
                            add(DnsInfo(address, entity.ttl, entity.weight, entity.port))
                        } else {
                            add(DnsInfo(address, 0, entity.weight, entity.port))
                        }

                    }
                }
            }
        }
    }


}
