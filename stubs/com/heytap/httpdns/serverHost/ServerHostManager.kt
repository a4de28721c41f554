// Stand-in for the HTTP DNS SDK's server host manager (com.heytap.httpdns.serverHost, not in the tree), written from
// HttpDnsCore, which creates it, and the server host lookup, which reads it: the region, the SDK's preferences and
// executor, the DNS database, the cache that holds each preset host's stored server hosts, the carrier the rows are
// kept under, and the client that requests the main DNS server through those hosts.
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import com.heytap.common.ExecutorCache
import com.heytap.common.CacheProvider
import com.heytap.common.HttpDnsLogger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.RegionConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

class ServerHostManager(
    val regionConfig: RegionConfig,
    val httpDnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val dnsDao: HttpDnsDao,
    val statHelper: HttpStatHelper?
) {
    val logger: HttpDnsLogger get() = deviceResource.logger

    val sharedPreferences: SharedPreferences get() = deviceResource.sharedPreferences

    /** Runs the refresh tasks on the SDK's executor. */
    val taskRunner: DeviceResource get() = deviceResource

    val cacheProvider: CacheProvider<ServerHostInfo> = ExecutorCache(deviceResource.ioExecutor)

    /** The carrier whose stored server hosts the lookup uses. */
    val whiteDomain = CarrierAddress()

    val dnsServiceClient: DnsServerHostClient by lazy {
        DnsServerHostClient(regionConfig, logger, null, DnsServerHostGet.dnsServerHost(regionConfig, this), deviceResource)
    }

    inner class CarrierAddress {
        fun ensureAddress(): String? = deviceResource.deviceInfo.carrierName()
    }
}
