/*
 * Holds a HeyCenter and reads its logger lazily, on first use.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter

class DnsImpl(val center: HeyCenter) {

    val logger = lazy { center.logger }
}
