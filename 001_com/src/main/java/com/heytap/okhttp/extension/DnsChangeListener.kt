/*
 * Subscribes itself to DnsListenerBroadcaster when constructed and, whenever DNS results or the
 * host list change, passes each affected host to the client's connection pool `b`.
 */
package com.heytap.okhttp.extension

import com.heytap.common.iinterface.IDnsChangeListener
import com.heytap.httpdns.DnsListenerBroadcaster
import okhttp3.OkHttpClient

/**
 *  dns ip 变化时，清理存在的连接
 */
class DnsChangeListener(private val client: OkHttpClient) : IDnsChangeListener {
    init {
        DnsListenerBroadcaster.addListener(this)
    }

    /**
     * The new IPs are not used; only the host is passed on.
     */
    override fun onDnsChanged(host: String, ips: ArrayList<SingleIp>) {
        client.connectionPool.b(host)
    }

    override fun onHostsChanged(hosts: ArrayList<String>) {
        hosts.forEach {
            client.connectionPool.b(it)
        }
    }
}
