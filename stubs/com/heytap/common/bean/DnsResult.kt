// Stand-in for the vendor network SDK's DNS answer (outside SDK, not in the tree), written from the interceptors that
// build it: the request, the address strategy and error (none here), the addresses found, a status (100: answered), a
// message, extra values and the DNS source that answered; a builder copies it with another status, strategy or
// address list.
package com.heytap.common.bean

import com.heytap.ipswitcher.strategy.IpStrategy
import okhttp3.httpdns.IpInfo

class DnsResult(
    val request: DnsRequest,
    val ipStrategy: IpStrategy?,
    val error: Throwable?,
    val ipList: MutableList<IpInfo>,
    val status: Int,
    val message: String,
    val extras: Map<String, Any>?,
    val dnsType: Int
) {
    fun ipInfoList(): MutableList<IpInfo> = ipList

    fun newBuilder(): Builder = Builder(this)

    class Builder(private val result: DnsResult) {
        var status: Int = result.status
        var ipStrategy: IpStrategy? = result.ipStrategy
        var inetAddressList: MutableList<IpInfo> = result.ipList

        fun block(): DnsResult = DnsResult(result.request, ipStrategy, result.error, inetAddressList, status,
            result.message, result.extras, result.dnsType)
    }
}
