/*
 * Resolves this host to IpInfo lists through a signed HTTP DNS request, backed by an in-memory
 * cache keyed by host and carrier that is seeded once from the database. getDnsList checks the
 * cache first and returns a copy of any hit. Otherwise, unless cacheOnly is set or the last server
 * request was under 60 seconds ago, it builds a ServerRequest whose onSuccess parses the JSON
 * reply into ExtDnsResult, adds an MD5 sign and sends it through DnsServerHostClient. Non-empty
 * results replace the cache entry and are written to the database on the io executor.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IUrlParser
import com.heytap.common.util.TimeProvider
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.serverHost.DnsServerHostClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerRequest
import com.heytap.nearx.taphttp.core.HeyCenter
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

/**
 * Resolves [host] through the allnet http dns server, caching the results per carrier in memory and in the database.
 */

class AllnetDnsSub(val host: String, private val env: RegionConfig, private val deviceResource: DeviceResource,internal val database: HttpDnsDao) {

    val logger by lazy { deviceResource.logger }
    private val ioExecutor by lazy { deviceResource.executor }
    private val deviceInfo by lazy { deviceResource.deviceInfo }
    private val httpUrl: IUrlParser? by lazy { HeyCenter.getComponent(IUrlParser::class.java) }

    private val requestClient by lazy {
        DnsServerHostClient(
            env,
            logger,
            tracer = null,
            hostContainer = DnsServerHostGet.extDnsServerHost(env),
            deviceResource = deviceResource
        )
    }
    /**
     * Keys are host followed directly by the carrier name; every read and write in getDnsList uses
     * that same concatenation.
     */
    val ramCache = LinkedHashMap<String, List<IpInfo>>()
    /**
     * Set before the query runs, so later calls skip the database read whatever that read
     * returned.
     */
    private var dbLoaded = false
    /**
     * Starts at 0, so the first call that reaches the server is never held back by the 60 second
     * gap.
     */
    private var lastRequestTime = 0L
    var activeRequests = 0
    val lock = Any()

    /**
     * Reads activeRequests under the same lock object that guards it.
     */
    val isBusy: Boolean get() = synchronized(lock) { activeRequests > 0 }

    fun getDnsList(baseUrl: String, appId: String, appSecret: String, cacheOnly: Boolean): List<IpInfo>? {
        val carrier = deviceInfo.carrierName()

        if (!dbLoaded) {
            dbLoaded = true
            val fromDb = database.queryIpInfoByType(DnsType.TYPE_HTTP_ALLNET)

            ramCache.putAll(fromDb)

            logger.log(TAG, "getDnsListImpl. read from db to cache. host:$host,$fromDb,carrier:$carrier")
        }

        // toMutableList makes a copy, so a caller that changes the returned list does not change
        // the cache entry.
        val cached = ramCache[host + carrier]?.toMutableList()
        if (!cached.isNullOrEmpty()) {
            logger.log(TAG, "getDnsListImpl. got ram cache for host:$host, carrier:$carrier")
            return cached
        }

        if (cacheOnly) {
            logger.log(TAG, "getDnsListImpl. return for only cache. host:$host, carrier:carrier")
            return null
        }

        // Example: a request at t=1000 and a call at t=50000 give 49000, which is under 60000, so
        // null is returned without a request.
        if(TimeProvider.currentTimeMillis() -  lastRequestTime < 60000L ) {
            logger.log(TAG, "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:$carrier")
            return null
        }
        logger.log(TAG, "getDnsListImpl. request from server. host:$host, carrier:$carrier")

        val client = requestClient
        var urlString:String? = null
        val urlInfo = httpUrl?.parseUrl(baseUrl)
        if(urlInfo!= null && httpUrl!= null){
            val scheme = urlInfo.scheme
            val port = urlInfo.port
            urlString = "$scheme://${host}${if((scheme == "http" && port == 80)||(scheme == "https" && port == 443)) "" else ":$port"}"
        }
        var param = ServerRequest<List<IpInfo>>(
            path = "/httpdns/get",
            isUpgrade = false
        ).apply {
            // An empty list counts as a failed answer, the same as null.
            shouldSuccess = { it != null && it.isNotEmpty() }

            // Only a parsed ret of 200 yields entries; any other ret, a parse error, an empty body
            // or an unsuccessful response all give an empty list.
            onSuccess = { resp ->
                val ret = ExtDnsResult()
                val ret1 =  if (resp != null && resp.isSuccess) {
                    resp.body?.takeIf { it.isNotEmpty() }?.let { body ->
                        try {
                            val obj = JSONObject(body)
                            ret.ret = obj.getInt("ret")
                            ret.version = obj.getInt("version")

                            if (obj.has("errmsg")) ret.msg = obj.getString("errmsg")

                            if (obj.has("result")) {
                                val result = obj.getJSONObject("result")
                                val ttl = result.getInt("ttl")
                                // require throws IllegalArgumentException, which the catch below
                                // turns into ret -1 and so an empty result.
                                require(ttl > 0) { "Error: ttl <= 0" }
                                val ips = if (result.has("ip")) result.getString("ip") else null
                                // trailing empty entries are dropped, inner empty ones are skipped below
                                ips?.takeIf { it.isNotEmpty() }?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }
                                    ?.takeIf { host.isNotEmpty() }?.forEach { ip ->
                                        val value = DnsType.TYPE_HTTP_ALLNET.value()

                                        val carrier = deviceInfo.carrierName()
                                        val host2 = host


                                        val ipInfo = IpInfo(host2, value, ttl.toLong(), carrier, ip)
                                        // Empty ip strings and entries that are already expired
                                        // are left out.
                                        if (ip.isNotEmpty() && !ipInfo.isExpire()) ret.list.add(ipInfo)
                                }
                                if (result.has("white")) ret.white = result.getBoolean("white")
                                if (result.has("black")) ret.black = result.getBoolean("black")
                                if (result.has("ecFilter")) ret.ecFilter = result.getBoolean("ecFilter")
                            }
                        } catch (e: Throwable) {
                            // Any exception while parsing, including a missing ret or version key,
                            // marks the result as failed.
                            ret.ret = -1
                            ret.msg = e.message
                            logger.d(TAG, "parse ext dns data $ret")
                        }
                    } ?: run {
                        ret.msg = "empty body"
                    }
                    if (ret.ret == 200) ret.list else emptyList()
                } else {
                    emptyList()
                }

                ret1
            }
        }

        val time = TimeProvider.currentTimeMillis().toString()
        // ts here and the ts parameter share the same time value, so the digest covers exactly the
        // timestamp that is sent.
        var originStr = StringBuilder().append("appId=").append(appId).append("&appSecret=").append(appSecret).append("&dn=").append(host).append("&ts=").append(time).toString()
        var sign = ""

        try {
            val mDigest = MessageDigest.getInstance("MD5")
            // Bytes are taken in the platform default charset.
            mDigest.update(originStr.toByteArray(Charset.defaultCharset()))
            val digest = mDigest.digest()
            val builder = StringBuilder()
            for (b in digest) {
                // Masks the signed byte to 0..255 and pads it to two hex digits, e.g. byte -1
                // gives "ff" and byte 5 gives "05".
                val iTmp = 0xFF and b.toInt()
                if (iTmp < 0x10) {
                    builder.append("0")
                }
                builder.append(Integer.toHexString(iTmp))
            }
            sign = builder.toString()
        } catch (e: NoSuchAlgorithmException) {
            // without MD5 the request goes out with an empty sign
        }

        param.addParam("dn", host)
        param.addParam("ts", time)
        param.addParam("appId", appId)
        param.addParam("sign", sign)
        // Sent as an empty string when no URL parser is available or baseUrl could not be parsed.
        param.addParam("uri", urlString ?: "")
        param.addParam("f", "json")

        val query =
            client.requestFromServers(
                param,
            ) as List<IpInfo>?

        lastRequestTime = TimeProvider.currentTimeMillis()


        // Only a non-empty result touches the cache; null or empty leaves any existing entry as it
        // was.
        query?.takeIf { it.isNotEmpty() }?.let { list ->
            logger.log(TAG, "getDnsListImpl. store to ram. host:$host, carrier:$carrier")
            // The cached copy, or a new list when there was none, is registered under the key
            // and then cleared and refilled.
            val mutable = (cached ?: mutableListOf<IpInfo>()).also { ramCache[host + carrier] = it }
            mutable.clear()
            mutable.addAll(list)

            logger.log(TAG, "getDnsListImpl. store to db. host:$host, carrier:" + "carrier")
            // The database write runs on the io executor, so this method returns without waiting
            // for it.
            ioExecutor.execute { database.insertIpInfo(host, DnsType.TYPE_HTTP_ALLNET, carrier, list) }
        }

        // Callers get a read-only view of the server result; the cache keeps its own copy made by
        // addAll.
        return query?.let { Collections.unmodifiableList(it) }
    }

    /**
     * ret starts at -1, so a reply whose parse stops early is treated as failed.
     */
    internal data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = ArrayList(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false
    )

    companion object {
        @JvmStatic
        private val TAG = "AllnetDnsSub"
    }

}
