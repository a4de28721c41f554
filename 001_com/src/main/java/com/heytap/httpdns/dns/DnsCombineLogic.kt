/*
 * Resolves a host to an ordered list of IpInfo addresses from a local IP pool, and refreshes that
 * pool and the host's domain-unit set from a DNS server. dnsIpServiceProceed reads the AddressInfo
 * kept by dnsIpServiceLogic, picks and orders matching IPs, and returns a status code with a
 * deferred database write. refreshDnUnitAndDnsList runs combineRequest on the caller's thread or
 * on the device executor. combineRequest sends the request, parses the body through parseResponse
 * and parseIpInfo, and rewrites the caches, the database and listeners. Both paths mutate the same
 * cached AddressInfo objects, and refreshingKeys stops two refreshes of one key from overlapping.
 */
package com.heytap.httpdns.dns

import com.heytap.common.bean.DnsType
import com.heytap.common.util.TimeProvider
import com.heytap.common.util.WeightedIpSorter
import com.heytap.common.util.WeightedRandomUtil
import com.heytap.httpdns.DnsListenerBroadcaster
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.AddressQuery
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.serverHost.DnsServerHostClient
import com.heytap.httpdns.serverHost.ServerRequest
import com.heytap.httpdns.serverHost.ErrorObserver
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.httpdns.IpInfo
import support.common.util.net.ByteArrayUtils
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * When serverHostClient is null no request is sent, so combineRequest yields null and a
 * synchronous refresh returns false.
 */
class DnsCombineLogic(val dnsEnv: RegionConfig, val dnsConfig: HttpDnsConfig, val deviceResource: DeviceResource, val databaseHelper: HttpDnsDao, val serverHostClient: DnsServerHostClient?, val statHelper: HttpStatHelper?) {

    val domainUnitLogic = with(dnsConfig) { DomainUnitLogic(this, deviceResource, databaseHelper) }

    val dnsIpServiceLogic = with(dnsConfig) { DnsIPServiceLogic(this, deviceResource, databaseHelper) }

    val logger by lazy { deviceResource.logger }

    /**
     * Holds the query keys (host plus carrier, from buildQueryKey) whose server refresh is in
     * flight; a concurrent set because refreshes may run on executor threads.
     */
    val refreshingKeys = ConcurrentSkipListSet<String>()

    /**
     * Keeps only the pool entries that matchesIpInfo accepts for this port, domain-unit set and
     * carrier, in pool order.
     */
    private fun AddressInfo.cname(port: Int, dnUnitSet: String, carrier: String) = this.ipList.filter { ip -> matchesIpInfo(ip, port, dnUnitSet, carrier) }

    companion object {
        private const val TAG = "DnsUnionLogic"
        private const val DN_UNIT_SET_DEFAULT_VALUE = "special-null-set"
        const val EMPTY_STR = ""
        /**
         * 1,800,000 ms, which is 30 minutes; it is the window passed to isFailedRecently in
         * matchesIpInfo.
         */
        const val MILLIS_TO_FAILED = 1800_000L
        const val SEPARATOR = ","
        private const val SERVICE_API = "/v2/d"

        /**
         * All four conditions must hold: the IP is not failed within the window, the port is
         * equal, the carrier is equal ignoring case (null compares as empty), and the set matches.
         * An empty requested set or a blank IP set matches anything, so a request for "a" accepts
         * IP sets "A" and blank but rejects "b".
         */
        @JvmStatic
        fun matchesIpInfo(
            ip: IpInfo,
            port: Int,
            dnUnitSet: String,
            carrier: String?
        ) =
            !ip.isFailedRecently(MILLIS_TO_FAILED)
                    && port == ip.port
                    && ip.carrier.equals(carrier ?: "", ignoreCase = true)
                    && (dnUnitSet.isEmpty() || ip.dnUnitSet.isNullOrBlank() || ip.dnUnitSet.orEmpty().equals(dnUnitSet, ignoreCase = true))
    }

    /**
     * Yields the remembered latelyIp as a one-element list only if it still matches, so callers
     * can test it with isNotEmpty.
     */
    private fun AddressInfo.latelyIpList(port: Int, dnUnitSet: String, carrier: String?): List<IpInfo> {
        val latelyIp = this.latelyIp ?: return emptyList()
        return if (matchesIpInfo(latelyIp, port, dnUnitSet, carrier)) listOf(latelyIp) else emptyList()
    }

    /**
     * Returns Triple(code, ips, refreshAction). Code 0 is a fresh hit, 1 is no match, and 2 means
     * every match had expired. The caller must run refreshAction itself; only in the code-2 case
     * does it write the pruned AddressInfo to the database.
     */
    fun dnsIpServiceProceed(query: AddressQuery, dnUnitSet: String): Triple<Int, List<IpInfo>, () -> Unit> {
        var refreshAction: () -> Unit = {}
        //从配置中读取运营商标示
        val carrier = deviceResource.deviceInfo.carrierName()
        //初始化返回ip列表
        val ipList: MutableList<IpInfo> = ArrayList()
        //1 ip池最新命中
        val addressInfo = dnsIpServiceLogic.getLocalAddressInfo(query.host)
            ?: AddressInfo(query.host, DnsType.TYPE_HTTP.value(), carrier ?: EMPTY_STR)
        // A missing query port defaults to 80 here and in every later match.
        val latelyIp = addressInfo.latelyIpList(query.port ?: 80, dnUnitSet, carrier)
        if (latelyIp.isNotEmpty()) {
            ipList.add(latelyIp.first())
            // A latelyIp hit returns at once only while it is unexpired; otherwise the list is
            // cleared and the full pool is searched.
            if (!latelyIp.first().isExpire() && ipList.size > 0) {
                logger.debug(TAG, "late Ip cache hit :${ipList}")
                return Triple(0, ipList, refreshAction)
            }
        }
        ipList.clear()

        //2 过滤异常IP信息与IP池逻辑
        val failIpList = mutableListOf<IpInfo>()
        addressInfo.ipList.filter { ip -> matchesIpInfo(ip, 0, dnUnitSet, carrier) }
            .map {
                // The copy carries over the template's fail counters, expiry and resolved
                // addresses, so a template's failure history applies to its per-port copies.
                val temp = IpInfo(it.host, it.dnsType, it.ttl, it.carrier, it.ip, port = query.port ?: 80, weight = it.weight, dnUnitSet = it.dnUnitSet,
                    failCount = it.failCount, failTime = it.failTime, failMsg = it.failMsg, expire = it.expire, inetAddress = it.inetAddress, inetAddressList = it.inetAddressList)
                failIpList.add(temp)
                addressInfo.ipList.forEach { ipTem ->
                    if (it.ip == ipTem.ip && (query.port ?: 80) == ipTem.port && ipTem.carrier.equals(carrier ?: "", ignoreCase = true)
                        && (dnUnitSet.isEmpty() || ipTem.dnUnitSet.isNullOrBlank() || ipTem.dnUnitSet.orEmpty().equals(dnUnitSet, ignoreCase = true))) {
                        failIpList.remove(temp)
                    }
                }
            }
        //集合不为空，刷新ip池
        if (failIpList.isNotEmpty()) {
            addressInfo.ipList.addAll(failIpList)
            databaseHelper.updateAddressInfos(addressInfo)
            val key = dnsIpServiceLogic.buildQueryKey(addressInfo.host, addressInfo.carrier)
            dnsIpServiceLogic.cache.value.cache().put(key, listOf(addressInfo))
        }

        //2 ip池中查找该ip
        val fiterHostList = addressInfo.cname(query.port ?: 80, dnUnitSet, carrier ?: EMPTY_STR)
        //过滤出未失效的ip
        val unExpireIpList = fiterHostList.filter { !it.isExpire() }.toMutableList()
        var latelyIpFilter: IpInfo? = null
        // The head IP is a weighted-random pick among unexpired matches, or among all matches when
        // every one has expired; first() covers a null from pickWeighted.
        if (fiterHostList.isNotEmpty()) {
            //IP池中找到IP
            if (unExpireIpList.isNotEmpty()) {
                //随机权重选中一个
                latelyIpFilter = WeightedRandomUtil.pickWeighted(unExpireIpList) ?: unExpireIpList.first()
            } else if (fiterHostList.isNotEmpty()) {
                // The fallback to fiterHostList.first() is reached only when every match has
                // expired.
                latelyIpFilter = WeightedRandomUtil.pickWeighted(fiterHostList) ?: fiterHostList.first()
            }
        }
        //head add新ip池第一位
        if (latelyIpFilter != null) {
            ipList.add(latelyIpFilter)
            // The other matches follow the head in pool order, expired ones included, with the
            // head skipped by equals.
            for (item in fiterHostList) {
                if (!latelyIpFilter.equals(item)) {
                    ipList.add(item)
                }
            }
        }
        // 所有IP失效
        var refreshIpSet = 0
        // When matches exist but none is unexpired, every pool entry whose expire is earlier than
        // now is pruned, not only the matches. The pruned pool is re-cached at once, while the
        // database write is deferred to refreshAction.
        if (ipList.isNotEmpty() && unExpireIpList.isEmpty()) {
            logger.debug(TAG, "all match ip expire:$fiterHostList")
            //清理掉本地缓存的过期IP
            val removeAllExpireIps = addressInfo.ipList.filter { it.expire < TimeProvider.currentTimeMillis() }
            addressInfo.ipList.removeAll(removeAllExpireIps)
            val key = dnsIpServiceLogic.buildQueryKey(addressInfo.host, addressInfo.carrier)
            dnsIpServiceLogic.cache.value.cache().put(key, listOf(addressInfo))
            //所有ip失效后，更新数据库
            refreshAction = { databaseHelper.updateAddressInfos(addressInfo) }
            refreshIpSet = 2
        }

        // Code 1 tells the caller that nothing usable is cached locally.
        if (ipList.isEmpty()) {
            //本地未命中
            logger.debug(TAG, "ip list cache not hit")
            return Triple(1, emptyList(), refreshAction)
        }
        logger.debug(TAG, "ip list cache hit :ip info $ipList")
        var ipInfoList: List<IpInfo> = ipList
        //特殊处理，IP格式
        if (ipList.isNotEmpty()) {
            // Preferred IPs go first in their existing order, and the remaining ones are reordered
            // by WeightedIpSorter.randomWeight.
            val tempIpList = mutableListOf<IpInfo>()
            tempIpList.addAll(ipList.filter { ByteArrayUtils.isPreferredIp(it.ip) })
            tempIpList.addAll(WeightedIpSorter.randomWeight(ipList.filter { !ByteArrayUtils.isPreferredIp(it.ip) }.toMutableList()))
            for (ip in tempIpList) {
                //ipv4 + ipv6
                try {
                    // Literal IPv4 and IPv6 entries get InetAddress objects without a DNS query,
                    // and addresses already set on the IpInfo are kept.
                    when {
                        ByteArrayUtils.isIpv4Address(ip.ip) -> {
                            val inetAddr = InetAddress.getByAddress(ip.host, ByteArrayUtils.ipToBytes(ip.ip))
                            if (ip.inetAddress == null) {
                                ip.inetAddress = inetAddr
                            }
                            if (ip.inetAddressList == null) {
                                ip.inetAddressList = CopyOnWriteArrayList(listOf(inetAddr))
                            }
                        }
                        ByteArrayUtils.isIpv6Address(ip.ip) -> {
                            val inetAddr = InetAddress.getByName(ip.ip)
                            if (ip.inetAddress == null) {
                                ip.inetAddress = inetAddr
                            }
                            if (ip.inetAddressList == null) {
                                ip.inetAddressList = CopyOnWriteArrayList(listOf(inetAddr))
                            }
                        }
                        else -> {
                            //域名形式：解析成功后不再处理后续条目
                            val addresses = InetAddress.getAllByName(ip.ip)?.toList()
                            if (!addresses.isNullOrEmpty()) {
                                ip.inetAddress = addresses.first()
                                ip.inetAddressList = CopyOnWriteArrayList(addresses)
                                break
                            }
                        }
                    }
                } catch (e: UnknownHostException) {
                    // A failed conversion leaves the entry without addresses, so it is dropped
                    // below unless it already had an inetAddressList.
                    logger.warn(TAG, "create inetAddress fail ${ip.ip}")
                }
            }
            // Only entries with at least one resolved address are returned.
            ipInfoList = tempIpList.filter { !it.inetAddressList.isNullOrEmpty() }
        }
        // The code computed above is still returned, so a 0 or 2 code can come with an empty list.
        if (ipInfoList.isEmpty()) {
            logger.debug(TAG, "cname list can not be explained")
        }
        return Triple(refreshIpSet, ipInfoList, refreshAction)
    }

    /**
     * Synchronously, runs doBefore and then the server request, and returns true only when the
     * server gave a non-blank set and a non-empty IP list. With doInSync false both run on
     * deviceResource.executor and the call returns false at once, discarding the outcome.
     */
    fun refreshDnUnitAndDnsList(
        addressInfo: AddressInfo,
        needWait: Boolean,
        doInSync: Boolean = true,
        refreshSet: Boolean = false,
        doBefore: () -> Unit = {}
    ): Boolean {
        val doAfter = {
            val remote = combineRequest(addressInfo, needWait, refreshSet)
            remote != null && remote.first != null && !remote.second.isNullOrEmpty()
        }

        return if (doInSync) {
            doBefore()
            doAfter()
        } else {
            deviceResource.executor.execute {
                doBefore()
                doAfter()
            }
            false
        }
    }

    // 向服务端请求域名单元与IP列表，并刷新本地缓存和数据库
    private fun combineRequest(addressInfo: AddressInfo, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {
        // The key is built before the request, so a carrier change from the response header does
        // not change the key used for the pool cache below.
        val key = dnsIpServiceLogic.buildQueryKey(addressInfo.host, addressInfo.carrier)
        // Another refresh for the same key is running, so this one returns null without contacting
        // the server.
        if (refreshingKeys.contains(key)) {
            return null
        }
        refreshingKeys.add(key)
        try {
        var carrier = deviceResource.deviceInfo.carrierName()
        // The sleep delays the request by one second on the calling thread.
        if (sleep) Thread.sleep(1000)
        val hostReqParam = addressInfo.host
        val url = SERVICE_API
        val request = ServerRequest<Pair<DomainUnitEntity?, List<IpInfo>?>>(url, true)
        // The response is treated as successful only when it parses to an entity and a non-empty
        // IP list.
        request.shouldSuccess = { pair -> pair?.first != null && !pair.second.isNullOrEmpty() }
        // On wifi the carrier name is replaced by the TAP-GSLB-KEY response header when present,
        // both for the parsed IPs and on addressInfo. The request outcome is reported to
        // statHelper before the body is parsed.
        request.onSuccess = { response: ErrorObserver? ->
            val serverCarrier = response?.headers?.get("TAP-GSLB-KEY")
            if (carrier == "wifi" && !serverCarrier.isNullOrEmpty()) {
                carrier = serverCarrier
                addressInfo.carrier = serverCarrier
            }
            if (response != null && response.isSuccess) {
                statHelper?.statDnsServerRequest(true, url, addressInfo.host, dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response.message)
            } else {
                statHelper?.statDnsServerRequest(false, url, addressInfo.host, dnsEnv.region, deviceResource.deviceInfo.adg(), dnsConfig.aug(), response?.message)
            }
            val body = response?.body
            val result = if (body != null) parseResponse(body, addressInfo, hostReqParam, carrier) else null
            if (result == null) {
                logger.verbose(TAG, "response is empty", null)
            }
            result
        }
        request.addParam("dn", hostReqParam.orEmpty())
        request.addParam("region", dnsEnv.region)
        request.addParam("adg", deviceResource.deviceInfo.adg())
        val currentSet = domainUnitLogic.getDnUnitLocal(hostReqParam.orEmpty())
        // When no domain-unit set is stored locally, the sentinel value is sent so the server
        // still receives a set parameter.
        if (!currentSet.isNullOrEmpty()) {
            request.addParam("set", domainUnitLogic.getDnUnitLocal(hostReqParam.orEmpty()).toString())
        } else {
            request.addParam("set", DN_UNIT_SET_DEFAULT_VALUE)
        }
        request.addParam("refreshSet", refreshSet.toString())
        val aug = dnsConfig.aug()
        if (aug.isNotEmpty()) {
            request.addParam("aug", aug)
        }

        val resultData = serverHostClient?.requestFromServers(request)
        var result: Pair<String?, List<IpInfo>?>? = null
        if (resultData != null) {
            val entity = resultData.first
            if (entity != null) {
                // The domain-unit cache entry is always dropped and re-added only for a non-blank
                // set. A blank set clears the stored set in the database, otherwise the database
                // is updated.
                val cacheKey = domainUnitLogic.buildCacheKey(addressInfo.host)
                val dnUnitSetCache = domainUnitLogic.cache.value.cache()
                dnUnitSetCache.remove(cacheKey)
                if (entity.dnUnitSet.isNotBlank()) {
                    dnUnitSetCache.put(cacheKey, listOf(entity))
                }
                if (entity.dnUnitSet.isBlank()) {
                    databaseHelper.clearDnUnitSet(addressInfo.host, dnsConfig.aug())
                } else {
                    databaseHelper.updateDnUnitSet(entity)
                }
            }
            val set = if (entity != null && !entity.dnUnitSet.isNullOrBlank()) entity.dnUnitSet else null
            var list = resultData.second
            if (!list.isNullOrEmpty()) {
                val latelyIpFailList = mutableListOf<IpInfo>()
                val addressCache = dnsIpServiceLogic.cache.value.cache()
                // Cached IPs that failed recently and reappear in the server list are kept with
                // their failure state but take the new expire and weight. They are appended after
                // the server list, so such an IP appears twice in the new pool.
                val localIpList = addressCache.get(key).firstOrNull()?.ipList
                if (localIpList != null) {
                    for (localIp in localIpList) {
                        if (localIp.isFailedRecently()) {
                            for (currentIp in list) {
                                if (currentIp.ip == localIp.ip) {
                                    localIp.expire = currentIp.expire // 如果新请求中存在，则使用新请求中的过期时间
                                    localIp.weight = currentIp.weight // 如果新请求中存在，则使用新请求中的权重
                                    latelyIpFailList.add(localIp) // 将符合条件的 IP 添加到 latelyIpFailList 中
                                }
                            }
                        }
                    }
                }
                val newIpList = list.toMutableList()
                newIpList.addAll(latelyIpFailList)
                // The pool is replaced in place, and latelyIp is cleared so the next lookup
                // reselects from the new pool. The pool is then re-cached and saved, and listeners
                // get the server's IP strings.
                addressInfo.ipList.clear()
                addressInfo.ipList.addAll(newIpList)
                addressInfo.latelyIp = null
                addressCache.put(key, listOf(addressInfo))
                databaseHelper.updateAddressInfos(addressInfo)
                logger.debug(TAG, "notify ${addressInfo.host} ip list change to client for evict the connection ")
                DnsListenerBroadcaster.onIpsResolved(
                    addressInfo.host,
                    ArrayList(list.map { it.ip })
                )
                // The caller receives the merged pool, including the carried-over failed entries,
                // rather than the raw server list.
                list = addressInfo.ipList
            }
            result = Pair(set, list)
        }
        return result
        } finally {
            // The key is released on every exit, including when sendRequest throws.
            refreshingKeys.remove(key)
        }
    }

    private fun parseResponse(body: String, addressInfo: AddressInfo, hostReqParam: String, carrier: String?): Pair<DomainUnitEntity?, List<IpInfo>?>? {
        val lines = body.lines()
        if (lines.filter { it.isNotBlank() }.isEmpty()) {
            logger.debug(TAG, "body is empty")
            return null
        }
        val host = addressInfo.host
        val dnUnitSet = lines[0]
        logger.info(TAG, "requestDnUnitSetThread success. host:$host, dnUnitSet:$dnUnitSet", null)
        val entity = DomainUnitEntity(dnUnitSet, 0L, host, dnsConfig.aug(), deviceResource.deviceInfo.adg())
        val ipList = lines.filterIndexed { index, _ -> index > 0 }
            .mapNotNull { line -> parseIpInfo(line, hostReqParam, carrier ?: EMPTY_STR, entity.dnUnitSet) }
            .map {
                if (!dnsConfig.isEnableDnUnitSet) {
                    it.dnUnitSet = DN_UNIT_SET_DEFAULT_VALUE
                }
                it
            }
        return Pair(entity, ipList)
    }

    // 每行格式：ip,ttl,weight,...；字段不足5个时只取ip
    private fun parseIpInfo(line: String, host: String, carrier: String, dnUnitSet: String): IpInfo? {
        if (line.isEmpty()) {
            logger.debug(TAG, "parseIpInfo empty line.")
            return null
        }
        // Fields are split on commas after trimming, and trailing empty fields are dropped. A
        // whitespace-only line therefore ends up with no fields and returns null.
        val fields = line.trim { it <= ' ' }.split(SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (fields.isEmpty()) {
            return null
        }
        return if (fields.size >= 5) {
            try {
                val ip = fields[0]
                val ttl = fields[1].toLong()
                val weight = fields[2].toInt()
                val info = IpInfo(host, DnsType.TYPE_HTTP.value(), ttl, carrier, ip, weight = weight, dnUnitSet = dnUnitSet)
                logger.debug(TAG, "parseIpInfo--line:$line, info:$info")
                info
            } catch (e: Throwable) {
                logger.warn(TAG, "parseIpInfo--Exception:", e)
                null
            }
        } else {
            val ip = fields[0]
            if (ip.isNotEmpty()) {
                IpInfo(host, DnsType.TYPE_HTTP.value(), 3600L, carrier, ip)
            } else {
                null
            }
        }
    }

    fun refreshDnUnitAndDnsListByHost(
        host: String,
        needWait: Boolean,
        doInSync: Boolean = true,
        refreshSet: Boolean = false,
        doBefore: () -> Unit = {}
    ): Boolean {
        // 如果为空在构建空的dn和ip信息
        val carrier = deviceResource.deviceInfo.carrierName()
        // Without a cached entry, an empty AddressInfo with the current carrier is used, so the
        // refresh can still fill the pool for a host never seen before.
        val addressInfo = dnsIpServiceLogic.getLocalAddressInfo(host)
            ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), carrier ?: EMPTY_STR)

        return refreshDnUnitAndDnsList(addressInfo, needWait, doInSync, refreshSet, doBefore)
    }
}
