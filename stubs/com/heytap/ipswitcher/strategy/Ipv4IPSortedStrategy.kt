// Stand-in for the IP switcher's IPv4-first strategy (com.heytap.ipswitcher.strategy, not in the tree), written beside
// its IPv6-first form SortedIpStrategy: every address, IPv4 ones first (Ipv4FirstComparator).
package com.heytap.ipswitcher.strategy

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class Ipv4IPSortedStrategy : IpStrategy {
    override fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress> =
        inetAddresses.sortedWith(Ipv4FirstComparator())
}
