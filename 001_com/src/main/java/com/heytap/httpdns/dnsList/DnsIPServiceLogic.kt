/*
 * Looks up a locally stored HTTP-type address record for a host, through a cache keyed by host,
 * carrier name and the config's aug value. getLocalAddressInfo gives the database query to a
 * process-wide CacheProvider as its source, sets the key from buildQueryKey, and returns the first
 * element or null. The provider is created once, with the device's IO executor, and every instance
 * shares it.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.CacheProvider
import com.heytap.common.ExecutorCache
import com.heytap.common.bean.DnsType
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import java.util.concurrent.ExecutorService

class DnsIPServiceLogic(
    private val dnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val database: HttpDnsDao
) {

    val cache =
        lazy { getInstance(deviceResource.ioExecutor) }

    private val deviceInfo = lazy { deviceResource.deviceInfo }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        val carrier = deviceInfo.value.carrierName()

        val key = buildQueryKey(host, carrier)

        val useCache = cache.value.withSource {
            // A null carrier is queried as an empty string, but buildQueryKey appends it as the
            // text "null".
            val addressEntity = database.queryAddressInfoList(host, DnsType.TYPE_HTTP, carrier ?: "")
            if (addressEntity == null) {
                emptyList()
            } else {
                listOf(addressEntity)
            }
        }
        useCache.setKey(key)
        return useCache.get().getOrNull(0)
    }

    companion object {
        @Volatile
        private var sharedCache: CacheProvider<AddressInfo>? = null

        fun getInstance(executor: ExecutorService): CacheProvider<AddressInfo> {
            // The @Volatile field lets this unlocked check see a provider set by another thread,
            // and the second check inside the lock stops two threads from each creating one.
            if (sharedCache == null) {
                synchronized(DnsIPServiceLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache =
                            ExecutorCache<AddressInfo>(executor)
                    }
                }
            }
            return sharedCache!!
        }
    }

    /**
     * Example: host "a.com", carrier "X" and a blank aug give "a.comX-1".
     */
    fun buildQueryKey(host: String, carrier: String?) =
        host + carrier + dnsConfig.aug().ifBlank { "-1" }


}
