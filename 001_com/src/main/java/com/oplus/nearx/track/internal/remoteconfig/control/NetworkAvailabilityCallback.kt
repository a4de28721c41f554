/*
 * Answers the config library's network availability question from the shared ContextConfig
 * connection flag.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.oplus.nearx.track.internal.common.content.ContextConfig

internal class NetworkAvailabilityCallback : INetworkCallback {

    override fun isNetworkAvailable(): Boolean{
        return ContextConfig.isNetworkConnected
    }
}
