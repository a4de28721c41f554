// Stand-in for the network SDK's request tracer (outside SDK, not in the tree), written from the HTTP DNS server client:
// it runs one request's call and may record it; a null answer makes the client send the request itself. The config
// SDK's TraceInterceptor is the tracer that HttpDnsCore hands the client.
package com.heytap.trace

import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse

interface RequestTracer {
    fun trace(request: NetRequest, call: () -> NetResponse): NetResponse?
}
