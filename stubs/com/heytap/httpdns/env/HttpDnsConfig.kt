// Stand-in for the vendor HTTP DNS configuration (outside SDK, not in the tree), written from its callers: whether HTTP
// DNS is on, the region and app version its requests carry and whether hosts keep their DNS unit sets, in the
// constructor form the cloud kit's TapHttpControl creates by reflection; the web kit extension's init task names the
// app id, the standby host and the all-network and persistent IP switches instead. The app unit group (aug) is an
// optional request value that no caller sets; blank, it is left out of requests, and cache keys use "-1" for it and for
// a blank app id.
package com.heytap.httpdns.env

class HttpDnsConfig @JvmOverloads constructor(
    val enableHttpDns: Boolean,
    val region: String,
    val appVersion: String,
    val isEnableDnUnitSet: Boolean,
    private val appId: String = "",
    val standbyIp: String = "",
    val allNetEnable: Boolean = false,
    val persistentIpEnabled: Boolean = false
) {
    constructor(
        enable: Boolean,
        appId: String,
        standbyIp: String,
        allNetEnable: Boolean,
        persistentIpEnabled: Boolean
    ) : this(enable, "", "", false, appId, standbyIp, allNetEnable, persistentIpEnabled)

    fun appId(): String = appId

    fun aug(): String = ""
}
