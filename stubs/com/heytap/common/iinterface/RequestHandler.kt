// Stand-in for the vendor network SDK's request handler (outside SDK, not in the tree): runs a config SDK request
// and answers its response.
package com.heytap.common.iinterface

import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse

interface RequestHandler {
    fun handle(request: IRequest): IResponse
}
