// Stand-in for the vendor network SDK's request handler (outside SDK, not in the tree): runs a config SDK request
// and answers its response; it is the request service (IRequestHandler) that HttpDnsInitTask registers.
package com.heytap.common.iinterface

import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse

interface RequestHandler : IRequestHandler {
    fun handle(request: IRequest): IResponse

    override fun doRequest(request: NetRequest): IResponse = handle(request)
}
