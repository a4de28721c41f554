/*
 * Watches response headers for a config version announced by the server and tells the config
 * controller when it belongs to this product.
 */
package com.heytap.okhttp.extension

import com.heytap.common.iinterface.IResponseHeaderObserver
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * 根据响应头中的配置版本号通知配置更新
 */
class ProductVersionListener(
    private val productId: String,
    private val configCtrl: TangramConfigCtrl
) : IResponseHeaderObserver {
    override fun onResponseHeader(url: String, headerGet: (headerName: String) -> String?) {
        val tapConfVer = headerGet("TAP-APP-CONF-VER")
        // A value "myapp:12" splits into "myapp" and "12", and notifies version 12 only when
        // productId is "myapp". A non-numeric version becomes 0, and parts after the second are
        // ignored.
        tapConfVer?.split(":")?.also {
            if (it.size >= 2) {
                val appType = it.first()
                val newVersion = it[1].toIntOrNull() ?: 0
                if (appType == productId) {
                    configCtrl.notifyProductUpdated(newVersion)
                }
            }
        }
    }
}
