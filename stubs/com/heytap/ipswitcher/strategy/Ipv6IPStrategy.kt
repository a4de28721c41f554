// Stand-in for the IP switcher's IPv6-only strategy (com.heytap.ipswitcher.strategy, not in the tree), written beside
// its IPv4 form Ipv4IpStrategy: the IPv6 addresses that are not loopback, in their order.
package com.heytap.ipswitcher.strategy

import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class Ipv6IPStrategy : IpStrategy {
    override fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress> =
        inetAddresses.filter { it is Inet6Address && !it.isLoopbackAddress }
}
