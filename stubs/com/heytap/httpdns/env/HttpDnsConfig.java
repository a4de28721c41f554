// Stand-in for the vendor HTTP DNS configuration (outside SDK, not in the tree). Without the
// vendor DNS service, name lookups stay with the system resolver.
package com.heytap.httpdns.env;

public final class HttpDnsConfig {
    private HttpDnsConfig() {
    }
}
