// Stand-in for the HTTP DNS SDK's device facts (com.heytap.httpdns.env, not in the tree), written from its callers: the
// carrier that the feature switch reports and the network type. The device group (adg) and GUID come from the DNS
// server and the device id service, which are not here: both are blank.
package com.heytap.httpdns.env

import android.content.Context
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.nearx.tangramconfig.device.DeviceInfo as NetworkState

class DeviceInfo(private val context: Context, private val featureSwitch: FeatureSwitch) {
    fun carrierName(): String = featureSwitch.carrierName()

    fun networkType(): String = NetworkState.getNetworkType(context)

    fun adg(): String = ""

    fun guid(): String = ""
}
