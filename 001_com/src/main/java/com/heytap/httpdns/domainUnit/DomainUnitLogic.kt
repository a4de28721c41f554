/*
 * Reads and stores the unit set for a host. getDnUnitLocal gives a database read to a process-wide
 * CacheProvider as its source, under the key host#aug. It keeps only the rows whose aug and adg
 * match the current config and device, and returns the first row's unit set or null. directSave
 * writes a row to the database and can also put it into the same cache under the same key. The
 * provider is built once, with the IO executor, and every instance shares it.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.baselib.database.param.QueryParam
import com.heytap.common.CacheProvider
import com.heytap.common.ExecutorCache
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig

class DomainUnitLogic(
    private val dnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val databaseHelper: HttpDnsDao,
) {fun getDnUnitLocal(host: String): String? {
        val cacheKey = buildCacheKey(host)
        val provider: CacheProvider<DomainUnitEntity> = cache.value

        val cacheData = provider.withSource {
            val aug = dnsConfig.aug()
            
            // If the query throws, the error is logged and the source yields an empty list instead
            // of propagating it.
            val unitList = try {
                databaseHelper.database.query(
                    QueryParam(
                        selection = "host = ?",
                        selectionArgs = arrayOf(host),
                        columns = null,
                        limit = "10000"
                    ),
                    DomainUnitEntity::class.java
                ) ?: emptyList()
            } catch (e: Exception) {
                databaseHelper.logger?.i("HttpDnsDao", "getDnUnitSet sqlite error", null)
                emptyList()
            }
            
            // The SQL selection matches only the host, so rows stored under another aug or adg are
            // dropped here.
            unitList.filter { entity ->
                entity.getAug() == aug
            }.filter { entity ->
                entity.getAdg() == deviceResource.deviceInfo.adg()
            }
        }
        cacheData.setKey(cacheKey)
        // Only the first matching row counts. When no row matches, the result is null.
        return cacheData.get().getOrNull(0)?.getDnUnitSet()
    }

    /**
     * Stores the unit set that a GSLB command gives host (a DNS source of the given type) until expiredTime: in the
     * database, and in the cache when asked.
     */
    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, updateCache: Boolean) {
        val entity = DomainUnitEntity(dnUnitSet, expiredTime, host, dnsConfig.aug(), deviceResource.deviceInfo.adg())
        databaseHelper.updateDnUnitSet(entity)
        if (updateCache) {
            // A one-element list is stored under the key that getDnUnitLocal reads, matching the
            // shape its source produces.
            cache.value.cache().put(buildCacheKey(host), listOf(entity))
        }
        logger.debug("DomainUnitLogic", "direct save dn unit set $dnUnitSet of $host (dns type $type)")
    }

    fun buildCacheKey(host: String): String {
        val aug = dnsConfig.aug()
        // Example: host "a.com" with a blank aug gives "a.com#-1".
        return host + '#' + aug.ifBlank { "-1" }
    }

    private val logger by lazy { deviceResource.logger }

    /**
     * Double-checked creation: the unlocked read skips the lock once the provider exists, and the
     * second read inside the lock keeps two threads from both creating one.
     */
    val cache: Lazy<CacheProvider<DomainUnitEntity>> = lazy {
        val executor = deviceResource.ioExecutor
        val instance = sharedCache
        if (instance == null) {
            synchronized(DomainUnitLogic::class.java) {
                val instance = sharedCache
                if (instance == null) {
                    sharedCache = ExecutorCache(
                        executor
                    )
                }
            }
        }
        sharedCache!!
    }

    companion object {
        /**
         * [sharedCache] 单例缓存提供者。
         */
        @Volatile
        private var sharedCache: CacheProvider<DomainUnitEntity>? = null
    }
}
