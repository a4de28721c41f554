/*
 * Mutable holder of the enabled flag, an optional reason and a forced flag.
 */
package com.heytap.httpdns

/**
 * Httpdns的打开状态
 *
 *
 */
class DnsStatus {
    var enabled = false
    var reason: String? = null
    var forced = false
}
