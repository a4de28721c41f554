/*
 * Resolves a hostname through HeyCenter when one is present, and otherwise hands it straight to
 * the wrapped dns. HeyCenter's lookup gets a callback that turns the wrapped resolver's addresses
 * into local-type IpInfo entries. The type of the first returned entry is then kept in dnsType.
 * reportRoute passes a route's host, address and port, with a DnsStatus outcome, to a
 * NetworkStatsReporter component.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.NetworkStatsReporter
import com.heytap.httpdns.DnsStatus
import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.c0
import okhttp3.httpdns.IpInfo
import okhttp3.m

class DnsStub(@JvmField val heyCenter: HeyCenter?, @JvmField val dns: m) :
    m {

    /**
     * Overwritten by each non-empty HeyCenter lookup; it keeps its old value when the lookup is
     * empty or HeyCenter is null.
     */
    @JvmField
    var dnsType = 0

    @JvmField
    var lookupFlag = false

    @JvmField
    var port: Int = 80

    @JvmField
    var group = ""


    override fun a(hostname: String): MutableList<InetAddress> {
        heyCenter ?: return dns.a(hostname).toMutableList()
        // 获取域名的IP集合列表，本地 DNS 解析结果作为兜底
        val ipList = heyCenter.lookup(hostname, port, lookupFlag, group) {
            host ->
            val list = dns.a(host)
            val result = ArrayList<IpInfo>(list.size)
            for (ip in list) {
                // Each address gets its own IpInfo with a one-element address list, so the
                // flattening below yields it exactly once.
                result.add(IpInfo(hostname, DnsType.TYPE_LOCAL.value(), inetAddress = ip, inetAddressList = CopyOnWriteArrayList(listOf(ip))))
            }
            result
        }
        val result = ArrayList<InetAddress>()
        // An empty HeyCenter result is returned as is, with no second call to dns.
        if (ipList.isEmpty()) {
            heyCenter.logger.d("DnsStub", "hey dns lookup is empty")
            return result
        }

        dnsType = ipList.firstOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()

        // Addresses are flattened in list order, and an IpInfo with a null address list adds
        // nothing.
        for (ipInfo in ipList) {
            ipInfo.inetAddressList?.forEach {
                result.add(it)
            }
        }
        return result
    }

    fun reportRoute(route: c0, result: DnsStatus) {
        val host = route.a.l.i_3
        val address = route.c.address
        val ip = address?.hostAddress ?: ""
        val port = route.d
        // With no HeyCenter or reporter, nothing is reported, and a null reason is sent as an
        // empty string.
        heyCenter?.getComponent(NetworkStatsReporter::class.java)?.onUrlResult(host, ip,
                port, result.forced, result.enabled, result.reason ?: "")

    }
}
