/*
 * Reshapes a DNS result after the rest of the chain has resolved the host. It looks up the host's
 * configured strategy and orders the IP entries by the failure weights kept in IpSwitcherCenter's
 * host config manager. It then filters each entry's addresses through the chosen IpStrategy.
 * Entries left with no address are dropped. The rebuilt result carries status 100, or 120 when the
 * strategy was empty or no address survived. Unknown and missed strategies are reported through
 * the center's StatHandler.
 */
package com.heytap.ipswitcher

import com.heytap.common.HttpDnsLogger
import com.heytap.common.bean.DnsResult
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.common.interceptor.Interceptor
import com.heytap.common.interceptor.InterceptorChain
import com.heytap.common.util.sortByWeight
import com.heytap.ipswitcher.strategy.Ipv4IPSortedStrategy
import com.heytap.ipswitcher.strategy.Ipv4IpStrategy
import com.heytap.ipswitcher.strategy.Ipv6IPStrategy
import com.heytap.ipswitcher.strategy.IpStrategy
import com.heytap.ipswitcher.strategy.PassThroughIpStrategy
import com.heytap.ipswitcher.strategy.SortedIpStrategy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

/**
 * used to select the strategy of dns response.
 *
 */
internal class StrategyInterceptor(
        private val ipSwitcherCenter: IpSwitcherCenter,
        private val logger: HttpDnsLogger?) : Interceptor {

    companion object {
        private const val TAG = "StrategyInterceptor"

        private const val STRATEGY_DEFAULT = "default"
        private const val STRATEGY_IPV4_ONLY = "ipv4_only"
        private const val STRATEGY_IPV6_ONLY = "ipv6_only"
        private const val STRATEGY_IPV6_FIRST = "ipv6_first"
        private const val STRATEGY_IPV4_FIRST = "ipv4_first"

        private const val STATUS_OK = 100
        private const val STATUS_STRATEGY_MISSED = 120
    }

    override fun intercept(chain: InterceptorChain): DnsResult {
        val request = chain.request
        // The chain runs first, so this interceptor only reshapes the answer that later
        // interceptors produce.
        val unit = chain.proceed(request)
        val host = request.dnsIndex.host

        val strategy = if (
                ipSwitcherCenter.hostConfigManager != null
                && host.isNotBlank()) {
            // A host missing from the map, a blank host or an absent manager all fall back to
            // default, which maps to pass-through.
            ipSwitcherCenter.hostConfigManager!!.strategies[host] ?: STRATEGY_DEFAULT
        } else STRATEGY_DEFAULT

        var missMatch = false
        // Only an empty string stored in the strategies map lands here. It still maps to
        // pass-through below, but the result is marked 120.
        if (strategy.isEmpty()) {
            missMatch = true
            ipSwitcherCenter.statHandler?.reportEvent(StatHandler.EVENT_STRATEGY_UNKNOWN, "host" to host, "strategy" to strategy)
        }

        val ipStrategy: IpStrategy = when (strategy) {
            STRATEGY_DEFAULT -> PassThroughIpStrategy()
            STRATEGY_IPV4_ONLY -> Ipv4IpStrategy()
            STRATEGY_IPV6_ONLY -> Ipv6IPStrategy()
            STRATEGY_IPV6_FIRST -> SortedIpStrategy()
            STRATEGY_IPV4_FIRST -> Ipv4IPSortedStrategy()
            else -> PassThroughIpStrategy()
        }

        logger?.debug(TAG, "the strategy of host $host is $strategy ${if (missMatch) ",strategy miss match" else " "}")

        val ipInfoList = unit.ipInfoList()
        if (ipInfoList.isEmpty()) {
            missMatch = true
            logger?.debug(TAG, "unavailable host:$host, cannot get any ip address")
        } else {
            logger?.debug(TAG, "before random weight: $ipInfoList")
            // The weight key matches the one IpSwitcherCenter writes on connection failure, and
            // the float is truncated. After three failures, -0.9 becomes 0; after four, -1.2
            // becomes -1. So an IP's weight changes only from the fourth failure.
            ipInfoList.sortByWeight { ip ->
                if (ip.isNotEmpty()) {
                    ipSwitcherCenter.hostConfigManager?.run {
                        val carrierName = container.getComponent(FeatureSwitch::class.java)?.carrierName() ?: ""
                        val key = ip to carrierName
                        (weights[key] ?: 0f).toInt()
                    } ?: 0
                } else {
                    0
                }
            }
            logger?.debug(TAG, "after random weight: $ipInfoList")
        }

        val ipList = arrayListOf<IpInfo>()

        ipInfoList.forEach {
            val originalIpList = it.inetAddressList
            // Entries without an address list are skipped, as are entries whose addresses the
            // strategy rejects entirely.
            if (originalIpList == null) return@forEach
            val preferredIpList = ipStrategy.selectAddresses(originalIpList)
            if (preferredIpList.isNullOrEmpty()) return@forEach
            //There are some ips can be used

            val tempIpInfo = IpInfo(it.host, it.dnsType, it.ttl, it.carrier, it.ip, it.port, it.weight, it.dnUnitSet, it.failCount, it.failTime, it.failMsg, it.expire)
            // The filtered list goes on a new IpInfo rather than on the entry from the original
            // result. The first preferred address becomes that entry's main address.
            tempIpInfo.inetAddressList = CopyOnWriteArrayList(preferredIpList)
            tempIpInfo.inetAddress = preferredIpList.first()
            ipList.add(tempIpInfo)
        }

        // Also reached when DNS returned no entries at all, so that case is reported as
        // strategy_missed too.
        if (ipList.isEmpty()) {
            missMatch = true
            logger?.debug(TAG, "unavailable host:$host, cannot get any ip address")
            ipSwitcherCenter.statHandler?.reportEvent(StatHandler.EVENT_STRATEGY_MISSED, "host" to host, "strategy" to strategy)

        }

        val oldBuilder = unit.newBuilder()
        // 120 covers three cases: an empty strategy, no DNS entries, or no address left after
        // filtering. Otherwise the status is 100.
        oldBuilder.status = if (missMatch) STATUS_STRATEGY_MISSED else STATUS_OK
        oldBuilder.ipStrategy = ipStrategy
        // The filtered entries replace the original list in the rebuilt result, in the order
        // produced by sortByWeight.
        oldBuilder.inetAddressList = ipList.toMutableList()
        return oldBuilder.block()
    }
}
