/*
 * Runs as a Runnable that first makes sure the domain whitelist is loaded and then initialises
 * ClientIdManager with the app context and logger, in that order.
 */
package com.heytap.okhttp.extension

import com.heytap.common.HttpDnsLogger
import com.heytap.common.clientid.ClientIdManager
import com.heytap.httpdns.HttpDnsCore

internal class ClientIdInitTask(private val dnsManager: HttpDnsCore,
                                private val config: HeyConfig,
                                private val logger: HttpDnsLogger
) : Runnable {
    override fun run() {
        dnsManager.domainWhiteLogic.let {
            // The list loader runs only when no domains are cached or the cached list has expired.
            if (it.cachedDomains.get().isEmpty() || it.isListExpired()) {
                it.netListLoader.get()
            }
        }
        ClientIdManager.init(config.context, logger)
    }
}
