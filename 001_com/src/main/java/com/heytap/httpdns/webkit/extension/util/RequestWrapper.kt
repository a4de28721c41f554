/*
 * Adapts an IRequest to DnsResolverConfig by exposing it as request.
 */
package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.tangramconfig.net.IRequest

public class RequestWrapper(public override val request: IRequest) : DnsResolverConfig
