// Stand-in for the vendor network SDK's DNS interceptor chain (outside SDK, not in the tree), written from the
// interceptors that read its request and proceed: each interceptor in turn, then the system resolver, which answers
// the host's addresses as a local DNS result (an empty one when the host does not resolve).
package com.heytap.common.interceptor

import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResult
import com.heytap.common.bean.DnsType
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    val request: DnsRequest
) {
    fun proceed(request: DnsRequest): DnsResult {
        if (index < interceptors.size) {
            return interceptors[index].intercept(InterceptorChain(interceptors, index + 1, request))
        }
        val host = request.dnsIndex.host
        val ipList = try {
            InetAddress.getAllByName(host).map { address ->
                IpInfo(host, DnsType.TYPE_LOCAL.value(), 0, "", address.hostAddress ?: "", request.dnsIndex.port ?: 0).apply {
                    inetAddress = address
                    inetAddressList = CopyOnWriteArrayList(listOf(address))
                }
            }
        } catch (e: UnknownHostException) {
            emptyList()
        }
        return DnsResult(request, null, null, ipList.toMutableList(), 100, "", null, DnsType.TYPE_LOCAL.value())
    }
}
