/*
 * Decides whether a host is on a domain white list and keeps that list current. Lookups read a
 * cached list that is loaded from the database through a cache shared by all instances. A
 * refresher fetches the list from servers with the /getDNList request, stores it in the database
 * and records the pull time in shared preferences. That pull time drives both the seven-day expiry
 * and the on-demand refreshes started by isHostInWhiteList. requestingFlag keeps the refresher and
 * refreshWhiteList of one instance from sending requests at the same time.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.CacheProvider
import com.heytap.common.ExecutorCache
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.TimeProvider
import com.heytap.httpdns.DnsListenerBroadcaster
import com.heytap.httpdns.DomainWhiteInsertAction
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.serverHost.DnsServerHostClient
import com.heytap.httpdns.serverHost.ServerRequest
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class DomainWhiteLogic(
        private val dnsEnv: RegionConfig,
        private val dnsConfig: HttpDnsConfig,
        private val deviceResource: DeviceResource,
        private val databaseHelper: HttpDnsDao,
        private val serverHostRequester: DnsServerHostClient?,
        private val statHelper: HttpStatHelper?
) {

    private val logger by lazy {
        deviceResource.logger
    }

    /**
     * Data access tool.for cache and database
     */
    private val cacheHolder by lazy {

        // Double-checked locking creates one ExecutorCache for the whole process. The executor of
        // the first instance to get here is the one used, and later executors are ignored.
        val executor = deviceResource.executor
        if (sharedCache == null)
            synchronized(DomainWhiteLogic::class.java) {
                if (sharedCache == null) {
                    sharedCache = ExecutorCache(executor)
                }
            }
        sharedCache!!
    }
    /**
     * Set while a white-list request is in flight. Through compareAndSet only one of netListLoader
     * and refreshWhiteList sends at a time, and a second caller gets an empty list or false
     * instead of waiting.
     */
    private val requestingFlag = AtomicBoolean(false)

    /**
     * Empty when no IApkInfo bean is registered or it returns null; the value is sent under
     * TAP-APP.
     */
    private val appPackageName by lazy {
        var s = ""
        val obj = HeyCenter.getBean(IApkInfo::class.java)

        if (obj != null) {
            s = obj.packageName() ?: ""
        }
        s
    }

    private val whiteListRequest by lazy {
        // A null or empty response fails shouldSuccess. onSuccess records success or failure, then
        // splits the body on commas and drops blank pieces; for example, the body "a.com,,b.com"
        // gives two entities. A null response or body yields null.
        ServerRequest<List<DomainWhiteEntity>>("/getDNList", true, mutableMapOf("TAP-APP" to appPackageName)).apply {
            shouldSuccess = { response ->
                !response.isNullOrEmpty()
            }
            onSuccess = {
                if (it != null && it.isSuccess) {
                    statHelper?.recordRequestResult(true, path, "", dnsEnv.region, deviceResource.deviceInfo.networkType(), dnsConfig.appId(), it.message)
                } else {
                    statHelper?.recordRequestResult(false, path, "", dnsEnv.region, deviceResource.deviceInfo.networkType(), dnsConfig.appId(), it?.message)
                }

                it?.body?.split(",")?.filter {
                    it.isNotBlank()
                }?.map {
                    DomainWhiteEntity(it)
                }
            }
        }
    }

    /**
     * Loader for acquiring data from cache or database
     */
    internal val cachedDomains by lazy {
        // On a cache miss this loads the list from the database under white_domain_cache_key, the
        // same key that refreshWhiteList and addWhiteList write to.
        cacheHolder.loader {
            databaseHelper.getWhiteDomainList()
        }.also { it.setKey("white_domain_cache_key") }
    }

    /**
     * Refresher for updating data from network
     */
    internal val netListLoader by lazy {
        cacheHolder.refresher {
            // The body runs only if no other request is in flight. A non-empty result is written
            // to the database and the pull time is saved. The refresher returns the server result,
            // or an empty list when the request was skipped or returned null.
            if (requestingFlag.compareAndSet(false, true)) {
                logger.i(TAG, "send white list request.", null)
                val result = serverHostRequester?.requestFromServers(whiteListRequest)
                if (serverHostRequester != null && result != null && result.isNotEmpty()) {
                    databaseHelper.updateWhiteDomainList(result)
                    saveUpdateTime()
                    logger.log(TAG, "get white list from net ,size is ${result.size},update time ${SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(Date())}")
                }
                requestingFlag.set(false)
                return@refresher result ?: listOf()
            } else {
                logger.i(TAG, "has already request white ..", null)
            }
            return@refresher listOf()
        }.apply {
            // The list counts as expired once isListExpired reports seven days since the last
            // pull. start() is called once, on first access of netListLoader.
            expireAction = {
                isListExpired()
            }
            start()
        }
    }

    /**
     * Answers from the cached list only. A hit still triggers a refresh when no pull time was ever
     * saved. A miss triggers one when no pull time was saved or the cached list is empty, so a
     * host missing from a recent, non-empty list returns false without a request.
     */
    fun isHostInWhiteList(host: String): Boolean {
        val refreshTimeStamp = deviceResource.sharedPreferences.getLong(KEY_PULL_DN_TIME, 0L)
        val domainLists = cachedDomains.get().map { it.host }

        if (domainLists.contains(host)) {
            logger.log(TAG, "host:$host hit cache ,last update time is $refreshTimeStamp")
            if (refreshTimeStamp == 0L) {
                // No pull time recorded yet, so request the list from the network
                netListLoader.refresh()
            }
            return true
        } else {
            if (refreshTimeStamp == 0L || domainLists.isNullOrEmpty()) {
                logger.log(TAG, "host:$host" + " not hit cache，local size is ${domainLists.size}," +
                        "last update time is $refreshTimeStamp and will send request ")
                netListLoader.refresh()
            } else {
                logger.log(TAG, "host:$host cache not hit ,last update time is $refreshTimeStamp")
            }
            return false
        }
    }

    @Synchronized
    internal fun isListExpired(): Boolean {
        val cacheTime = deviceResource.sharedPreferences.getLong(KEY_PULL_DN_TIME, 0L)
        // With no saved time the stored 0 makes the difference equal to the current time, so the
        // list is expired.
        return TimeProvider.currentTimeMillis() - cacheTime >= DATA_EXPIRED_TIME
    }

    /**
     * Fetches synchronously and returns true only when the server gave a non-empty list. It
     * returns false when another request is running, no client exists, or the list is null or
     * empty. On success it updates the database, the pull time and the shared cache entry, and
     * tells listeners about the new hosts.
     */
    fun refreshWhiteList(): Boolean {
        var result = false
        if (requestingFlag.compareAndSet(false, true)) {
            logger.log(TAG, "resend white list request.")
            val list = serverHostRequester?.requestFromServers(whiteListRequest)
            if (list != null) {
                logger.log(TAG, "refresh white list from net ,size is ${list.size},update time ${SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(Date())}")
                result = list.isNotEmpty()
                if (result) {
                    val domainWhiteEntityList = list
                    databaseHelper.updateWhiteDomainList(domainWhiteEntityList)
                    saveUpdateTime()
                    cacheHolder.cache().put("white_domain_cache_key", list)
                    DnsListenerBroadcaster.onHostsUpdated(ArrayList(domainWhiteEntityList.map { it.host }))
                    domainWhiteEntityList.forEach {
                        // The key is host + guid + appId, with "-1" used when appId is blank; for
                        // example, host a.com, guid g and appId 7 give "a.comg7". latelyIp is then
                        // cleared on each cached AddressInfo for that key.
                        val mainIpCacheKey = it.host + deviceResource.deviceInfo.guid() + dnsConfig.appId().ifBlank { "-1" }
                        val cacheProvider = DnsIPServiceLogic.getInstance(deviceResource.executor)
                        val oldDomainIpList = cacheProvider.cache().get(mainIpCacheKey) as List<AddressInfo>
                        oldDomainIpList.forEach {
                            it.latelyIp = null
                        }
                    }
                }

            }
            requestingFlag.set(false)
        }
        return result
    }

    /** Adds host to the white list: stored, and put in the cached list. */
    fun addWhiteList(host: String) {
        val entity = DomainWhiteEntity(host)
        // A database failure is logged and swallowed, so the host is still added to the cache in
        // this process.
        try {
            databaseHelper.database.doTransaction(DomainWhiteInsertAction(listOf(entity)))
        } catch (e: Exception) {
            logger.warn(TAG, "add white host $host sqlite error", e)
        }
        // Filtering by host first avoids duplicates: adding a host that is already listed replaces
        // its entry and moves it to the end.
        cacheHolder.cache().put("white_domain_cache_key", cachedDomains.get().filter { it.host != host } + entity)
    }

    @Synchronized
    private fun saveUpdateTime() {
        deviceResource.sharedPreferences.edit().putLong(KEY_PULL_DN_TIME, TimeProvider.currentTimeMillis()).apply()
    }

    companion object {
        private const val TAG = "WhiteDnsLogic"
        private const val KEY_PULL_DN_TIME = "dn_list_pull_time"
        /**
         * 604800000 ms = 7 × 24 × 3600 × 1000, which is seven days.
         */
        private const val DATA_EXPIRED_TIME = 604800000L

        @Volatile
        private var sharedCache: CacheProvider<DomainWhiteEntity>? = null
    }
}
