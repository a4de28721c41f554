/*
 * Turns a gslb command header received for a URL into a background GslbCommandTask, and stores
 * per-host command versions in SharedPreferences. dispatchCommands extracts the host and skips it
 * when runningHosts already holds an entry for it. Otherwise it hands a task to the shared
 * executor. The task itself fills and clears runningHosts and uses lock and the preference keys
 * declared below.
 */
package com.heytap.httpdns.command

import android.content.SharedPreferences
import com.heytap.common.HttpDnsLogger
import com.heytap.httpdns.HttpDnsCore
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

class GslbCommandHandler(val httpDnsCore: HttpDnsCore) {

    val logger: HttpDnsLogger = httpDnsCore.deviceResource.logger
    val runningHosts = ConcurrentHashMap<String, String>()//正在执行任务的host
    val executor = httpDnsCore.deviceResource.executor
    val preferences = httpDnsCore.deviceResource.preferences
    val lock = Any()

    fun dispatchCommands(url: String?, headerValue: String) {
        lateinit var host: String
        var hostUrl: URL? = null
        if (!url.isNullOrEmpty()) {
            // A URL without a scheme is given https, so "example.com/a" parses to the host
            // example.com.
            hostUrl = if (url.startsWith("https://") || url.startsWith("http://")) {
                URL(url)
            } else {
                URL("https://$url")
            }
            host = hostUrl.host ?: ""
            val cmdArr = headerValue.split(";")
            // split always returns at least one element, so in practice only an empty host reaches
            // the else branch.
            if (cmdArr.isNotEmpty() && host.isNotEmpty()) {
                // This check can race; the task's own putIfAbsent is what finally keeps two
                // batches for one host from running together.
                if (runningHosts.containsKey(host)) {
                    logger.log("Glsb Command Handler", "$host gslb cmd:${runningHosts[host]} is running")
                    return
                }
                //异步执行
                val task = GslbCommandTask(this, host, headerValue, Ref.ObjectRef<URL>().apply {
                    element = hostUrl
                }, cmdArr)
                executor.execute(task)

            } else {
                logger.log("Glsb Command Handler", "gslb headerValue or host is null or empty ")
                return
            }
        }
    }

    fun getHostVersion(host: String): Long {
        // A host with no stored version reads as 0, so any command version above 0 is accepted.
        return preferences.getLong(HOST_VERSION + host, 0L)
    }

    companion object {
        const val FORCE_LOCAL_DNS = "gslb_force_local_dns_"
        const val GLOBAL_VERSION = "gslb_cmd_ver_global"
        const val HOST_VERSION = "gslb_cmd_ver_host_"

        fun saveHostVersion(preferences: SharedPreferences, host: String, newVersion: Long) {
            preferences.edit().putLong(HOST_VERSION + host, newVersion).apply()
        }
    }
}
