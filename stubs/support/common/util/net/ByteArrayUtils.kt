// Made-up helper of the HTTP DNS logic (support.common.util.net, written from its calls): the IP literal checks that
// order and convert the addresses of a lookup. An IPv4 literal is preferred (tried before the weighted rest).
package support.common.util.net

import httpdns.common.ip.util.isIpv4
import httpdns.common.ip.util.isIpv6
import java.net.InetAddress

object ByteArrayUtils {
    fun isPreferredIp(ip: String): Boolean = ip.isIpv4()

    fun isIpv4Address(ip: String): Boolean = ip.isIpv4()

    fun isIpv6Address(ip: String): Boolean = ip.isIpv6()

    /** The address bytes of an IP literal (no lookup is made for a literal). */
    fun ipToBytes(ip: String): ByteArray = InetAddress.getByName(ip).address
}
