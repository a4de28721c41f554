// Stand-in for the cloud config SDK's own update listener (com.heytap.nearx.tangramconfig.impl, not in the tree): the
// controller hears its products' config update outcomes through it; a failure goes to the controller's log.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo

class InnerConfigUpdateListener(private val logger: HttpDnsLogger) {
    fun onConfigUpdateFailed(info: ConfigVersionInfo) {
        logger.warn("TangramConfigCtrl", "config update of ${info.productId} failed: ${info.message}")
    }
}
