// Stand-in for the HTTP DNS SDK's preset DNS server hosts (com.heytap.httpdns.serverHost, not in the tree), written from
// the server host lookup. The SDK's DNS servers are not rebuilt and the first commit names none of their hosts: the
// main and the external DNS server are the host the system property cloudkit.host names, this machine unless it is set.
package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.RegionConfig

object AbstractCallback {
    private fun host(): String = "http://" + System.getProperty("cloudkit.host", "localhost")

    /** The main DNS server of the region. */
    fun presetHost(env: RegionConfig): String = host()

    /** The external (all-network) DNS server of the region. */
    fun extPresetHost(env: RegionConfig): String = host()
}
