/*
 * Holds IPv6 switch settings. The defaults turn the switcher on with zero switchTime and empty
 * strings.
 */
package com.heytap.okhttp.extension.api

data class IPv6Config @JvmOverloads constructor(
    var useIpv6Switcher: Boolean = true,
    val switchTime: Long = 0,
    val channelId: String = "",
    val buildNumber: String = "",
    var ipv6ConfigCode: String = ""
) {
    override fun toString(): String =
        "IPv6Config(useIpv6Switcher=$useIpv6Switcher$switchTime, channelId=$channelId, buildNumber=$buildNumber, ipv6ConfigCode=$ipv6ConfigCode)"
}
