/*
 * Supplies, for every URL, the current product config version and a fixed GSLB-OKHTTP header.
 */
package com.heytap.okhttp.extension

import com.heytap.common.iinterface.IHeaderProvider
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 *  添加 tapConfig 配置的请求头。
 */
class VersionHeaderProvider(
    private val configCtrl: TangramConfigCtrl
) : IHeaderProvider {

    override fun provideHeaders(url: String): Map<String, String> {
        // A product version ("app", 7) yields "app:7", the format ProductVersionListener parses
        // from responses.
        val pair = configCtrl.productVersion()
        return mapOf(
            "TAP-APP-CONF-VER" to "${Pair(pair.first, pair.second).first}:${
                Pair(
                    pair.first,
                    pair.second
                ).second
            }",
            "GSLB-OKHTTP" to "okhttp/4.9.3.9"
        )
    }
}
