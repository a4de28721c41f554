/*
 * Reads GSLB response headers: a TAP-GSLB value goes with the URL to the core's command handler, a
 * TAP-GSLB-KEY value is saved through the device resources. Absent headers are ignored.
 */
package com.heytap.httpdns

import com.heytap.common.iinterface.IResponseHeaderHandler

class GslbHeaderHandler(val core: HttpDnsCore) : IResponseHeaderHandler {
    override fun handleHeaders(url: String, headerGet: (String) -> String?) {

        headerGet("TAP-GSLB")?.let {
            core.glsbHandler.dispatchCommands(url, it)
        }
        headerGet("TAP-GSLB-KEY")?.let {
            core.deviceResource.saveGslbKey(it)
        }
    }
}
