/*
 * Checks the allnet DNS configuration at construction and rejects an empty appId or appSecret with
 * IllegalArgumentException. The feature is enabled only when the region config reports isCn. subs
 * is a thread-safe map for holding AllnetDnsSub objects, and the companion offers a nullable
 * shared instance slot.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.RegionConfig
import java.util.concurrent.ConcurrentHashMap

class AllnetHttpDnsLogic(
    val envVariant: RegionConfig,
    val httpDnsDao: HttpDnsDao,
    val deviceResource: DeviceResource,
    val allnetDnsConfig: AllnetDnsConfig
) {
    val subs = ConcurrentHashMap<String, AllnetDnsSub>()
    val enabled: Boolean

    private val appContext by lazy { deviceResource.context.applicationContext }
    val logger by lazy { deviceResource.logger }
    val threadExecutor by lazy { deviceResource.executor }
    init {
        if (allnetDnsConfig.appId.length == 0) {
            throw IllegalArgumentException("appId cannot be null")
        }
        if (allnetDnsConfig.appSecret.length == 0) {
            throw IllegalArgumentException("appSecret cannot be null")
        }
        logger.log(
            TAG,
            "init. appId:" + allnetDnsConfig.appId
        )
        // Assigned once in init, after both credential checks have passed.
        enabled = envVariant.isCn
    }

    companion object {
        private val TAG = "AllnetHttpDnsLogic"

        var instance: AllnetHttpDnsLogic? = null
    }

}
