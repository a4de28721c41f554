/*
 * Builds request headers telling the server the unit set, GSLB command versions and client route
 * data for a URL's host. A URL without a host gets no headers. TAP-SET is sent unless the device
 * preferences force local DNS for the host; TAP-GSLB and Route-Data are always sent, LOCAL-DNS
 * only when the handler's preferences force local DNS.
 */
package com.heytap.httpdns

import android.net.Uri
import android.util.Base64
import com.heytap.common.iinterface.IHeaderProvider

class HttpDnsHeaderProvider(val core: HttpDnsCore) : IHeaderProvider {

    override fun provideHeaders(url: String): Map<String, String> {
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            return emptyMap()
        }
        val headers = mutableMapOf<String, String>()
        val forceLocalDns = core.deviceResource.preferences.getBoolean("gslb_force_local_dns_$host", false)
        if (!forceLocalDns) {
            // TAP-SET stays empty unless a local unit set exists; "special-null-set" counts as
            // none.
            headers["TAP-SET"] = ""
            val dnUnit = core.dnsCombineLogic?.domainUnitLogic?.getDnUnitLocal(host)
            if (dnUnit != null && dnUnit != "special-null-set") {
                headers["TAP-SET"] = dnUnit
            }
        }
        val glsbHandler = core.glsbHandler
        val gslbHeaders = mutableMapOf<String, String>()
        gslbHeaders["TAP-GSLB"] = ""
        val cmdVersion = glsbHandler.getHostVersion(host)
        val gslbPreferences = glsbHandler.preferences
        // Host command version and global version joined by a comma, e.g. "3,7"; the global one
        // defaults to 0.
        gslbHeaders["TAP-GSLB"] = "$cmdVersion,${gslbPreferences.getLong("gslb_cmd_ver_global", 0L)}"
        // This flag comes from the handler's preferences, while the TAP-SET check reads the device
        // preferences under the same key.
        if (gslbPreferences.getBoolean("gslb_force_local_dns_$host", false)) {
            gslbHeaders["LOCAL-DNS"] = "1"
        }
        headers.putAll(gslbHeaders)
        val featureSwitch = core.deviceResource.featureSwitch
        val routeData = "1\u0001${featureSwitch.packageName()}\u0001${core.httpDnsConfig.appVersion}\u0001${featureSwitch.romVersion()}\u0001${featureSwitch.osVersion()}\u0001${core.httpDnsConfig.region}\u0001${core.httpDnsConfig.aug()}"
        val b64 = Base64.encode(routeData.toByteArray(), Base64.NO_WRAP)
        headers["Route-Data"] = String(b64)
        return headers
    }
}
