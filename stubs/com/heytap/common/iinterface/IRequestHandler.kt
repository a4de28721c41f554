// Stand-in for the vendor network SDK's request service (outside SDK, not in the tree), written from the HTTP DNS server
// client, which looks it up by type in the center's services and sends each DNS server request through it; the config
// SDK's RequestHandler is one (HttpDnsInitTask registers it under this type).
package com.heytap.common.iinterface

import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import java.io.IOException

interface IRequestHandler {
    @Throws(IOException::class)
    fun doRequest(request: NetRequest): NetResponse
}
