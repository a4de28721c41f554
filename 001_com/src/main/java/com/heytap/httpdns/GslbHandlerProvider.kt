/*
 * Factory that creates a new GslbCommandHandler bound to the core on each call.
 */
package com.heytap.httpdns

import com.heytap.httpdns.command.GslbCommandHandler

class GslbHandlerProvider(private val core: HttpDnsCore) : () -> GslbCommandHandler {
    override fun invoke(): GslbCommandHandler = GslbCommandHandler(core)
}
