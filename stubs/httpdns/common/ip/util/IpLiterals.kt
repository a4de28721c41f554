// Made-up helper package of the HTTP DNS combine interceptor (written from its calls): whether a host is an IPv4 or
// IPv6 address literal, and an IPv6 literal's 16 address bytes. Parsing a literal does no lookup.
package httpdns.common.ip.util

import java.net.Inet6Address
import java.net.InetAddress

private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

fun String.isIpv4(): Boolean = IPV4.matches(this)

fun String.isIpv6(): Boolean = contains(':') && try {
    InetAddress.getByName(removePrefix("[").removeSuffix("]")) is Inet6Address
} catch (e: Exception) {
    false
}

fun String.isIp(): Boolean = isIpv4() || isIpv6()

fun String.toIpv6Bytes(): ByteArray = InetAddress.getByName(removePrefix("[").removeSuffix("]")).address
