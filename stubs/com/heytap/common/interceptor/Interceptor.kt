// Stand-in for the vendor network SDK's DNS interceptor (outside SDK, not in the tree), written from its implementers
// (the HTTP DNS combine interceptor, the white list callback, the IP switcher's strategy): one step of a host lookup,
// which answers itself or hands the request on down the chain.
package com.heytap.common.interceptor

import com.heytap.common.bean.DnsResult

interface Interceptor {
    fun intercept(chain: InterceptorChain): DnsResult
}
