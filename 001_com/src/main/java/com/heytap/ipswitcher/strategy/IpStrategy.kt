/*
 * Defines how a list of resolved addresses is chosen or reordered.
 */
package com.heytap.ipswitcher.strategy

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

interface IpStrategy {

    /**
     * 选择服务IP地址
     */
    fun selectAddresses(inetAddresses: CopyOnWriteArrayList<InetAddress>): List<InetAddress>
}
