/*
 * Exchanges cloud-config versions with the gateway on every HTTP call that passes through this
 * OkHttp interceptor. Before the request goes on, it gathers the product version pairs of every
 * registered app and sends them in one TAP-APP-CONF-VER header. After the response comes back, it
 * reads the same header and routes each reported product update. Products whose id contains
 * "compass_" go to every app's remote config manager. The rest are posted as delayed messages to
 * the default TrackApi's upload worker.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteAppConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.utils.LogConfig
import com.oplus.nearx.track.internal.upload.TrackUploadManagerImpl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import android.os.Message
import kotlin.random.Random

internal class CloudCtrlUpdateInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Keyed by product id, so a product reported by several apps keeps only the version from
        // the app visited last.
        val appConfigMap = mutableMapOf<String, String>()

        ContextManager.getAppIds()?.forEach { appId ->
            run {
                val remoteConfigManager = ContextManager.getTrackContext(appId).remoteConfigManager
                getProductConfigVersion(remoteConfigManager).forEach {
                    LogConfig.logger.debug("CloudCtrlUpdateInterceptor", "appId=[$appId] productVersion=$it")
                    appConfigMap[it.first] = it.second.toString()
                }
            }
        }

        // Entries are written as "id:version" and joined with commas; versions 3 and 7 for
        // products a and b give "a:3,b:7".
        builder.header("TAP-APP-CONF-VER", appConfigMap.map { it.key + ":" + it.value }
            .joinToString(","))

        val response = (chain as RealInterceptorChain).proceed(builder.build())

        // When the response lacks the header, nothing is dispatched; the response is returned
        // unchanged either way.
        response.header("TAP-APP-CONF-VER")?.let {
            LogConfig.logger.debug("GatewayUpdate", "gateway exists update, result=[$it]")

            it.split(",").forEach { productVersion ->
                val array = productVersion.split(":")
                // Pieces without a colon are skipped, and a version that is not an integer becomes
                // 0, so "a:x" is forwarded with version 0.
                if (array.size >= 2) {
                    val sFirst = array.first()
                    val confVer = array[1].toIntOrNull() ?: 0
                    if (sFirst.contains("compass_")) {
                        try {
                            // Every registered app is told, and the control's own product id check
                            // decides who acts. The catch wraps the whole loop, so a throw for one
                            // app skips the apps after it.
                            ContextManager.getAppIds()?.forEach { appId ->
                                run {
                                    val remoteConfigManager =
                                        ContextManager.getTrackContext(appId).remoteConfigManager
                                    remoteConfigManager.onProductUpdated(
                                        confVer,
                                        sFirst
                                    )
                                }
                            }
                        } catch (t: Throwable) {
                            LogConfig.logger.error("CloudCtrlUpdateInterceptor", "Throwable error=[$t]")
                        }
                    } else {
                        val trackApi = TrackApi.getDefault()
                        // Without a default TrackApi, the update is dropped with only a warning.
                        if (trackApi != null) {
                            with((trackApi.getUploadManager() as TrackUploadManagerImpl).uploadWorker) {
                                // Only the message code differs between the branches; both carry
                                // the version in arg2 and the product id in obj.
                                if (sFirst == "50351") {
                                    // The delay is drawn from 0 up to, but not including, 600000
                                    // ms (ten minutes), so each post fires at a random point in
                                    // that window.
                                    sendMessageDelayed(
                                        Message.obtain().apply {
                                            what = 50351
                                            arg1 = appId.toInt()
                                            arg2 = confVer
                                            obj = sFirst
                                        },
                                        Random.nextLong(0L, 10 * 60 * 1000L)
                                    )
                                } else {
                                    sendMessageDelayed(
                                        Message.obtain().apply {
                                            what = 1281
                                            arg1 = appId.toInt()
                                            arg2 = confVer
                                            obj = sFirst
                                        },
                                        Random.nextLong(0L, 10 * 60 * 1000L)
                                    )
                                }
                            }
                        } else {
                            LogConfig.logger.warn("CloudCtrlUpdateInterceptor", "trackApi for app is null")
                        }
                    }
                }
            }
        }
        return response
    }

    /**
     * Returns up to three pairs in a fixed order: global control, then this app's control, then
     * its flexible control. Each is skipped when the control or its version is null. The global
     * entry is shared, so it repeats for every app.
     */
    private fun getProductConfigVersion(remoteConfigManager: RemoteAppConfigManager): List<Pair<String, Int>> {
        LogConfig.logger.debug(
            "RemoteConfigManager",
            "appId=[${remoteConfigManager.appId}] ===getProductVersion==="
        )
        val productVersions = mutableListOf<Pair<String, Int>>()
        with(remoteConfigManager) {
            LogConfig.logger.debug("RemoteGlobalConfigManager", "get globalConfig productInfo...")
            RemoteGlobalConfigManager.globalControl?.configCtrl?.productVersion()?.let {
                productVersions.add(it)
            }
            appControl?.configCtrl?.productVersion()?.let {
                productVersions.add(it)
            }
            flexibleControl?.configCtrl?.productVersion()?.let {
                productVersions.add(it)
            }
        }
        return productVersions
    }
}
