// Stand-in for the IP switcher's manager cache (com.heytap.ipswitcher.config, not in the tree), written from
// IpSwitcherCenter: one host settings manager per product id, weakly held.
package com.heytap.ipswitcher.config

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object HostConfigCache {
    val cache: MutableMap<String, WeakReference<HostConfigManager>> = ConcurrentHashMap()
}
