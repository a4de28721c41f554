// Stand-in for the HTTP DNS SDK's white list step of a host lookup (com.heytap.httpdns.whilteList, not in the tree),
// written from HttpDnsCore, which adds it to the center's interceptors, and from DnsCombineInterceptor, which reads the
// mark it leaves: whether the host is in the HTTP DNS white list (under the key CODE_HOST_NOT_IN_WHITE_LIST, which the
// combine interceptor reads as its white list state).
package com.heytap.httpdns.whilteList

import com.heytap.common.HttpDnsLogger
import com.heytap.common.bean.DnsResult
import com.heytap.common.interceptor.Interceptor
import com.heytap.common.interceptor.InterceptorChain

class DomainWhiteCallback(private val logic: DomainWhiteLogic, private val logger: HttpDnsLogger?) : Interceptor {
    override fun intercept(chain: InterceptorChain): DnsResult {
        val request = chain.request
        val inWhiteList = logic.isHostInWhiteList(request.dnsIndex.host)
        logger?.verbose("DomainWhiteCallback", "host ${request.dnsIndex.host} in white list: $inWhiteList")
        request.extraHeaders["CODE_HOST_NOT_IN_WHITE_LIST"] = inWhiteList
        return chain.proceed(request)
    }
}
