/*
 * Keeps only the non-loopback IPv4 addresses, in their input order.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class Ipv4IpStrategy : IpStrategy {

    override fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress> {
        val iterator = inetAddresses.iterator()
        val ipv4OnlyList = ArrayList<InetAddress>()
        while (iterator.hasNext()) {
            val address = iterator.next()
            // IPv6 and loopback entries are dropped, so an input holding only those yields an
            // empty list.
            if (address is Inet4Address && !address.isLoopbackAddress) {
                ipv4OnlyList.add(address)
            }
        }
        return ipv4OnlyList
    }
}
