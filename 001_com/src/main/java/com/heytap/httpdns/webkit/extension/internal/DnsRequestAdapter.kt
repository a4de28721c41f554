/*
 * Handles a request by wrapping it in a RequestWrapper, asking the factory to create a call from
 * that wrapper, and returning the call's response to the caller unchanged.
 */
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.iinterface.RequestHandler
import com.heytap.httpdns.webkit.extension.util.DnsResolverFactory
import com.heytap.httpdns.webkit.extension.util.RequestWrapper
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse

class DnsRequestAdapter(private val executor: DnsResolverFactory) : RequestHandler {
    override fun handle(request: IRequest): IResponse {
        val wrapper: RequestWrapper = RequestWrapper(request)
        val dnsCallImpl = executor.create(wrapper)
        val response: IResponse = dnsCallImpl.response
        return response
    }
}
