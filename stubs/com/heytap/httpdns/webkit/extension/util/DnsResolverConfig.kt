// Stand-in for the HTTP DNS web kit extension's resolver input (outside SDK, not in the tree): the request that a
// resolver made by DnsResolverFactory runs. RequestWrapper is the form its callers hand in.
package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.tangramconfig.net.IRequest

interface DnsResolverConfig {
    val request: IRequest
}
