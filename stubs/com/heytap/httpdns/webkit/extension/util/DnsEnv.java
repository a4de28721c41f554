// Stand-in for the HTTP DNS web kit extension's server environment (outside SDK, not in the tree).
package com.heytap.httpdns.webkit.extension.util;

public enum DnsEnv {
    RELEASE,
    TEST
}
