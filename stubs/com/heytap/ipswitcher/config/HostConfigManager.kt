// Stand-in for the IP switcher's host settings (com.heytap.ipswitcher.config, not in the tree), written from
// IpSwitcherCenter and StrategyInterceptor: the center it serves, each host's address strategy and the weight of each
// IP on each carrier (lowered on each failed connection). The strategies come from the cloud config service
// IpSwitcherConfigApi, whose server is not rebuilt: start asks nothing, so every host keeps the default strategy.
package com.heytap.ipswitcher.config

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

class HostConfigManager(private val cloudConfigCtrl: TangramConfigCtrl, val container: HeyCenter) {
    val strategies: MutableMap<String, String> = ConcurrentHashMap()

    val weights: MutableMap<Pair<String, String>, Float> = ConcurrentHashMap()

    fun start() {
        container.logger.debug("HostConfigManager", "host strategies of ${cloudConfigCtrl.productId}: ${strategies.size}")
    }
}
