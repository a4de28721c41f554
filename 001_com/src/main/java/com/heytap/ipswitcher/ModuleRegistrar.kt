package com.heytap.ipswitcher

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * Registers a module with a [HeyCenter].
 */
interface ModuleRegistrar {

    /**
     * Registers this module with the given [heytapCenter], using the cloud config of [productId].
     *
     * @param heytapCenter HeyTapCenter
     */
    fun register(
            cloudConfigCtrl: TangramConfigCtrl,
            heytapCenter: HeyCenter,
            productId: String)
}
