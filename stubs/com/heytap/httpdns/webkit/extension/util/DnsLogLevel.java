// Stand-in for the HTTP DNS web kit extension's log levels (outside SDK, not in the tree), lowest first.
package com.heytap.httpdns.webkit.extension.util;

public enum DnsLogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
