/*
 * Orders the addresses with Ipv6FirstComparator.
 */
package com.heytap.ipswitcher.strategy

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SortedIpStrategy
 *
 * @description Sort the addresses with Ipv6FirstComparator
 */
class SortedIpStrategy : IpStrategy {

    companion object {
        @JvmField
        var placeholder = ""
    }

    override fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress> {
        // sortedWith returns a new list and leaves the shared input list as it is; entries that
        // compare equal keep their input order.
        val result = inetAddresses.sortedWith(comparator = Ipv6FirstComparator())
        return result
    }
}
