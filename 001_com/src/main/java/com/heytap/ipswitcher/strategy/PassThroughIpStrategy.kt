package com.heytap.ipswitcher.strategy

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * PassThroughIpStrategy
 *
 * @description A strategy that returns the IP addresses exactly as they are provided.
 */
class PassThroughIpStrategy : IpStrategy {

    override fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress> {
        // The same list instance is returned, so later changes to the input show through the
        // result.
        return inetAddresses
    }
}
