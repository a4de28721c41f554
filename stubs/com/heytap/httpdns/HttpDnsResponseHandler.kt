// Stand-in for the HTTP DNS SDK's response observer (com.heytap.httpdns, not in the tree), written from HttpDnsCore,
// which registers it with the center: each response's headers go to the GSLB header handler, made on the first response
// so that the core is complete by then.
package com.heytap.httpdns

import com.heytap.common.iinterface.IResponseHeaderObserver

class HttpDnsResponseHandler(private val core: HttpDnsCore) : IResponseHeaderObserver {
    private val handler by lazy { GslbHeaderHandler(core) }

    override fun onResponseHeader(url: String, headerGet: (headerName: String) -> String?) {
        handler.handleHeaders(url, headerGet)
    }
}
