/*
 * Resolves a host inside an interceptor chain. It first honours a forced-local header, then tries
 * either a per-host domain-unit lookup or an all-net HTTP DNS lookup. When the chosen path yields
 * no addresses, it falls back to the next interceptor. The domain-unit path reads a cached unit
 * through DnsCombineLogic, may refresh it synchronously or asynchronously, and records the unit in
 * the request headers. The all-net path shares one sub per host through the logic's subs map,
 * counts active lookups on it, and evicts it once it is not busy. A non-empty list ends the chain
 * as a DnsResult.
 */
package com.heytap.httpdns.dns

import com.heytap.common.HttpDnsLogger
import com.heytap.common.bean.DnsResult
import com.heytap.common.interceptor.Interceptor
import com.heytap.common.interceptor.InterceptorChain
import com.heytap.httpdns.allnetHttpDns.AllnetDnsSub
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import httpdns.common.ip.util.isIp
import httpdns.common.ip.util.isIpv4
import httpdns.common.ip.util.isIpv6
import httpdns.common.ip.util.toIpv6Bytes
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

class DnsCombineInterceptor(
    val dnsCombineLogic: DnsCombineLogic,
    val logger: HttpDnsLogger?,
    val domainUnitEnabled: Boolean,
    val allNetHttpDnsEnabled: Boolean
) :
    Interceptor {
    /**
     * The path is chosen from the request's extra headers and the two constructor flags. A header
     * that is missing or not a Boolean counts as false.
     */
    override fun intercept(chain: InterceptorChain): DnsResult {
        val dnsRequest = chain.request
        val extraHeaders = dnsRequest.extraHeaders
        val forceLocal = extraHeaders["CODE_FORCE_LOCAL"]

        if (forceLocal is Boolean && forceLocal) {
            logger?.log(TAG, "domain force local dns", null)
            return chain.proceed(dnsRequest)
        }

        val dnsIndex = dnsRequest.dnsIndex
        val isHostNotInWhiteList =
            extraHeaders["CODE_HOST_NOT_IN_WHITE_LIST"] as? Boolean ?: false

        // When this branch is taken, the all-net branch is skipped even if allNetHttpDnsEnabled is
        // true.
        val ipList: List<IpInfo>? = if (domainUnitEnabled && isHostNotInWhiteList) {
            logger?.log(TAG, "enter domain unit and ipList", null)
            val host = dnsIndex.host

            val dnsUnit = dnsCombineLogic.domainUnitLogic.getDnUnitLocal(host)
            val (unit, unitIpList) = if (dnsUnit != null) {
                dnsCombineLogic.logger.log(
                    "DnsUnionLogic",
                    "dns unit cache hit $dnsUnit for $host, start lookup from cache",
                    null
                )
                // dnsIpServiceProceed returns a triple: a state code, the address list, and a
                // callback passed on to an asynchronous refresh.
                val input = dnsCombineLogic.dnsIpServiceProceed(dnsIndex, dnsUnit)
                val state = input.first
                var result = input.second
                val refreshCallback = input.third
                when (state) {
                    // State 1 refreshes the unit and list synchronously, then repeats the lookup
                    // so the returned list reflects the refresh.
                    1 -> {
                        dnsCombineLogic.logger.verbose("DnsUnionLogic", "ip list refresh now")
                        dnsCombineLogic.refreshDnUnitAndDnsListByHost(host, true)
                        result = dnsCombineLogic.dnsIpServiceProceed(dnsIndex, dnsUnit).second
                    }

                    // State 2 keeps the current list and starts a refresh that receives the
                    // triple's callback. Any other state uses the list as it is.
                    2 -> {
                        dnsCombineLogic.logger.verbose("DnsUnionLogic", "ip list async refresh")
                        // 异步刷新
                        dnsCombineLogic.refreshDnUnitAndDnsListByHost(dnsIndex.host, true, false, false, refreshCallback)
                    }

                    else -> {
                    }
                }
                Pair(dnsUnit, result)
            } else {
                // On a cache miss, the unit is fetched synchronously and then read back. If it is
                // still absent, an empty unit is used for both the lookup and the header.
                dnsCombineLogic.refreshDnUnitAndDnsListByHost(host, true)
                dnsCombineLogic.logger.log(
                    "DnsUnionLogic",
                    "pull dns unit and ip list sync",
                    null
                )
                val deUnit = dnsCombineLogic.domainUnitLogic.getDnUnitLocal(host) ?: ""
                Pair(deUnit, dnsCombineLogic.dnsIpServiceProceed(dnsIndex, deUnit).second)
            }
            // The unit is stored in the request headers whether or not the resulting list is
            // empty.
            dnsRequest.extraHeaders["DOMAIN_UNIT_SET"] = unit
            unitIpList
        } else if (allNetHttpDnsEnabled) {
            logger?.log(
                TAG,
                "dns unit ignore,for not in white list enter all net dns",
                null
            )
            val host = dnsRequest.dnsIndex.host
            val url = dnsRequest.url
            // Only a request that is not an HTTP retry asks the lookup to make an HTTP request.
            val doHttpRequest = !dnsRequest.isHttpRetry
            val logic = AllnetHttpDnsLogic.instance
            // A null instance, a disabled logic, an empty host, or a host that is already an IP
            // yields null, which the elvis below turns into an empty list.
            logic?.run {
                if (!enabled) {
                    return@run null
                }

                if (host.isNullOrEmpty()) {
                    logger.i(LOG_TAG, "ignore empty host. url:$url", null)
                    return@run null
                }

                if (host.isIp()) {
                    logger.i(LOG_TAG, "ignore ip. host($host)", null)
                    return@run null
                }

                // An existing sub for the host is reused, so lookups for the same host share its
                // RAM cache and monitors.
                val sub: AllnetDnsSub = if (subs.containsKey(host)) {
                    subs[host]!!.also {
                        logger.verbose(
                            LOG_TAG,
                            "get exist sub($host)"
                        )
                    }
                } else {
                    AllnetDnsSub(host, envVariant, deviceResource, httpDnsDao).also {
                        subs[host] = it
                        logger.verbose(
                            LOG_TAG,
                            "create sub($host)"
                        )
                    }
                }

                val list = allnetDnsConfig.run {
                    // 查询期间持有引用，避免子项被释放
                    synchronized(sub.lock) {
                        sub.activeRequests++
                    }
                    try {
                        // Lookups for one host are serialized on the sub itself, a monitor
                        // distinct from sub.lock, so the counter can still change during a lookup.
                        synchronized(sub) {
                            sub.logger.verbose(
                                "AllnetDnsSub",
                                "getDnsListImpl. start lookup url:$url, onlyCache:$doHttpRequest"
                            )
                            val found = sub.getDnsList(url, appId, appSecret, doHttpRequest)
                            sub.logger.verbose(
                                "AllnetDnsSub",
                                "getDnsListImpl. lookup over. url:$url, onlyCache:$doHttpRequest"
                            )
                            found
                        }
                    } finally {
                        synchronized(sub.lock) {
                            sub.activeRequests--
                        }
                    }
                }

                // When isBusy reports false, the sub's RAM cache is cleared and the sub leaves the
                // map, so the next lookup for this host creates a new one. Otherwise the sub is
                // kept.
                if (!sub.isBusy) {
                    sub.ramCache.clear()
                    subs.remove(host)
                    logger.verbose(
                        LOG_TAG,
                        "sub ($host) cache release"
                    )
                } else {
                    logger.verbose(
                        LOG_TAG,
                        "sub($host) still in the cache"
                    )
                }

                // Each entry gets an address built from its ip text. IPv6 text becomes bytes
                // tagged with the entry's host, IPv4 text goes through getByName, and any other
                // text is left without an address.
                list?.forEach {
                    // v6
                    try {
                        when {
                            it.ip.isIpv6() -> {
                                val ipV6 = InetAddress.getByAddress(
                                    it.host,
                                    it.ip.toIpv6Bytes()
                                )
                                it.inetAddress = ipV6
                                it.inetAddressList =
                                    CopyOnWriteArrayList(listOf(ipV6))
                            }

                            it.ip.isIpv4() -> {
                                val ipV4 = InetAddress.getByName(it.ip)
                                it.inetAddress = ipV4
                                it.inetAddressList =
                                    CopyOnWriteArrayList(listOf(ipV4))
                            }
                        }
                    } catch (e: UnknownHostException) {
                        // A failed conversion is only logged, and the entry stays in the list
                        // without an address.
                        logger.d(LOG_TAG, "create inetAddress fail ${it.ip}")
                    }
                }
                if ((list?.size ?: 0) > 0) {
                    logger.log(LOG_TAG, "lookup ext dns $list", null)
                }
                list
            } ?: emptyList()
        } else {
            logger?.log(
                TAG,
                "dns unit ignore,for not in white list and allNetHttpDnsEnable=$allNetHttpDnsEnabled inWhite=$isHostNotInWhiteList",
                null
            )
            emptyList()
        }
        // A null or empty list passes the unchanged request onward. A non-empty one ends the chain
        // with a result built from a mutable copy of the list.
        return if (ipList.isNullOrEmpty()) {
            return chain.proceed(dnsRequest)
        } else {
            val request = chain.request ?: throw IllegalStateException("domainUnit == null")
            return DnsResult(request, null, null, ipList.toMutableList(), 100, "", null, 1)
        }
    }

    companion object {
        private const val TAG = "DnsCombineInterceptor"

        private const val LOG_TAG = "AllnetHttpDnsLogic"
    }
}
