/*
 * Holds the process-wide Android context, an optional app config and a concurrent registry of host
 * configs keyed by a scheme-plus-host URL string, and findApp turns any base URL into that key
 * shape before the lookup. Reading context before it is assigned throws, since it is lateinit.
 */
package com.platform.account.net

import android.content.Context
import com.platform.account.net.app.AppConfig
import com.platform.account.net.app.HostConfig
import com.platform.account.net.log.CloudLogger
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

object AppContext {

    private const val TAG = "AppContext"

    lateinit var context: Context
    @JvmField
    var appConfig: AppConfig? = null
    /**
     * 注册的app，
     */
    @JvmField
    val appConfigs = ConcurrentHashMap<String, HostConfig>()

    /**
     * 寻找匹配的app
     */
    @JvmStatic
    fun findApp(baseUrl: String?): HostConfig? {
        if (baseUrl == null) return null
        var format = baseUrl
        try { //格式化baseUrl
            var httpUrl: HttpUrl? = null
            try {
                httpUrl = baseUrl.toHttpUrl()
            } catch (e: IllegalArgumentException) {
            }
            if (httpUrl != null) {
                format = HttpUrl.Builder().host(httpUrl.host)
                    .scheme(httpUrl.scheme)
                    .build().toString()
            }
        } catch (e: Exception) {
            CloudLogger.logWarning(TAG, "exception = " + e.message)
        }
        return appConfigs[format]
    }
}
