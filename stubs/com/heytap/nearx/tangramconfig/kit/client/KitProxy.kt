// Stand-in for the cloud control kit's client (com.heytap.nearx.tangramconfig.kit.client, not in the tree): the kit is a
// system service of the vendor's devices and is not rebuilt. This device has none, so the kit mode is not supported
// and a registration fails to its callback.
package com.heytap.nearx.tangramconfig.kit.client

import android.content.Context
import com.heytap.nearx.tangramconfig.kit.callback.IpcCallback

class KitProxy(val productId: String) {
    fun isSupportCloudCtrlKit(context: Context?): Boolean = false

    /** Registers the callback for config changes of the products the JSON names; fails, as no kit is here. */
    fun registerCallback(context: Context?, data: String, callback: IpcCallback<String>?) {
        callback?.onFailed(IllegalStateException("the cloud control kit is not on this device"))
    }

    companion object {
        /** The registration a background task carries out (OfflineReportTask holds its arguments). */
        @JvmStatic
        fun e(proxy: KitProxy, context: Context?, data: String, callback: IpcCallback<String>?) =
            proxy.registerCallback(context, data, callback)
    }
}
