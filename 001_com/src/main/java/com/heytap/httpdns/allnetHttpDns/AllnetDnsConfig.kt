/*
 * Immutable settings: an enable flag, a region and optional app credentials.
 */
package com.heytap.httpdns.allnetHttpDns

data class AllnetDnsConfig @JvmOverloads constructor(
        val enable: Boolean,
        val region: String,
        val appId: String = "",
        val appSecret: String = "",
)
