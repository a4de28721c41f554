// Stand-in for the account network SDK's helpers (com.oplus.account.netrequest.utils, not in the tree), written from the
// HTTP DNS server client: a missing length counts as 0, and whether a host is an IPv6 address literal (parsing a literal
// does no lookup; a name is no literal).
package com.oplus.account.netrequest.utils

import java.net.Inet6Address
import java.net.InetAddress

fun Int?.notNullZero(): Int = this ?: 0

fun String?.isIPv6(): Boolean {
    if (this == null || !contains(':')) return false
    return try {
        InetAddress.getByName(this) is Inet6Address
    } catch (e: Exception) {
        false
    }
}
