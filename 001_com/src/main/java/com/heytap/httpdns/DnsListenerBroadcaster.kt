/*
 * Fans each DNS event out to every registered listener, holding listeners through weak references
 * so registration alone does not keep them alive.
 */
package com.heytap.httpdns

import com.heytap.common.iinterface.IDnsListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object DnsListenerBroadcaster : IDnsListener {

    /**
     * Copy-on-write lets callers add or remove entries while a broadcast iterates; cleared
     * references are skipped, not removed.
     */
    val listeners = CopyOnWriteArrayList<WeakReference<IDnsListener>>()

    override fun onIpsResolved(host: String, ips: ArrayList<String>) {
        listeners.forEach {
            it.get()?.onIpsResolved(host, ips)
        }
    }

    override fun onHostsUpdated(hosts: ArrayList<String>) {
        listeners.forEach {
            it.get()?.onHostsUpdated(hosts)
        }
    }
}
