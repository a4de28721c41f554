// Stand-in for the HTTP DNS web kit extension's resolver call (outside SDK, not in the tree): what DnsResolverFactory
// makes for a request; its response is the request's answer.
package com.heytap.httpdns.webkit.extension.util;

import com.heytap.nearx.tangramconfig.net.IResponse;

public interface DnsResolver {
    IResponse getResponse();
}
