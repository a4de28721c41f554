// Stand-in for the HTTP DNS SDK's plain-HTTP allow list (com.heytap.httpdns.env, not in the tree), written from the
// server host lookup: the DNS server hosts (and the preset hosts that are not https) that may be requested over http.
package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

object WhiteHttpPolicy {
    private val hosts = CopyOnWriteArraySet<String>()

    fun addAll(list: Collection<String>) {
        hosts.addAll(list)
    }
}
