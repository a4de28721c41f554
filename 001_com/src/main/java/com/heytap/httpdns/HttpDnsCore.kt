/*
 * Builds the HTTP DNS components for a HeyCenter and feeds connection outcomes back into the
 * stored IP records. The constructor creates device resources, the server host manager and the
 * whitelist logic. It starts a whitelist refresh on the IO executor and registers interceptors, a
 * header provider and a response handler with the center. Combined DNS logic exists only when HTTP
 * DNS or allnet DNS is enabled. A process-wide allnet logic and DAO are each created once under
 * locks. onIpResult marks whitelisted IPs, persists them and schedules a refresh, and
 * getHttpDnsState returns 1 when either path may resolve a host.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import com.heytap.common.CacheProvider
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.common.iinterface.HostFilter
import com.heytap.common.iinterface.NetworkStatsReporter
import com.heytap.common.util.TimeProvider
import com.heytap.common.util.orZero
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsTask
import com.heytap.httpdns.command.GslbCommandHandler
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteCallback
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.TraceInterceptor
import java.util.concurrent.ExecutorService

class HttpDnsCore internal constructor(
    heyCenter: HeyCenter,
    internal val envVar: RegionConfig,
    internal val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    private val dnsDao: HttpDnsDao,
    preferences: SharedPreferences,
    internal val tracer: TraceInterceptor?,
    private val executor: ExecutorService?
) : NetworkStatsReporter {

    companion object {
        /**
         * Shared by all instances; volatile so a value written on one thread is visible to others.
         */
        @Volatile
        internal var stringCache: CacheProvider<String>? = null
    }

    internal val deviceResource: DeviceResource

    internal val serverHostManager: ServerHostManager

    internal val domainWhiteLogic: DomainWhiteLogic

    /**
     * Stays null unless HTTP DNS or allnet DNS was enabled at construction, so readers must handle
     * null.
     */
    internal var dnsCombineLogic: DnsCombineLogic? = null
    /**
     * Built from this core on first access only.
     */
    internal val glsbHandler: GslbCommandHandler by lazy(GslbHandlerProvider(this))

    init {
        // Throws if the center has no FeatureSwitch component, so it must be registered before
        // this core is built.
        val featureSwitch = heyCenter.getComponent(FeatureSwitch::class.java)!!
        val httpStatHelperWrapper = heyCenter.getComponent(HttpStatHelper::class.java)
        val context = heyCenter.context
        val logger = heyCenter.logger
        // Falls back to the shared HeyCenter IO executor when no executor was passed in.
        val ioExecutor = executor ?: HeyCenter.ioExecutor
        deviceResource = DeviceResource(
            context, logger,
            preferences, featureSwitch, ioExecutor
        )

        serverHostManager = ServerHostManager(
            envVar,
            httpDnsConfig,
            deviceResource,
            dnsDao,
            httpStatHelperWrapper
        )
        // The first value read fetches the manager's DNS service client, and later reads reuse
        // that same client, so both logics share one instance.
        val dnsServiceClient = lazy(DnsServiceClient@{
            return@DnsServiceClient serverHostManager.dnsServiceClient
        })

        domainWhiteLogic =
            DomainWhiteLogic(
                envVar,
                httpDnsConfig,
                deviceResource,
                dnsDao,
                dnsServiceClient.value,
                httpStatHelperWrapper
            )

        // Runs off the constructing thread so building the core does not wait for the refresh.
        ioExecutor.execute {
            refreshWhiteList()
        }

        val domainWhiteCallback = DomainWhiteCallback(domainWhiteLogic, logger)
        heyCenter.addInterceptor(domainWhiteCallback)

        if (httpDnsConfig.enableHttpDns || allnetDnsConfig.enable) {
            dnsCombineLogic =
                DnsCombineLogic(
                    envVar,
                    httpDnsConfig,
                    deviceResource,
                    dnsDao,
                    dnsServiceClient.value,
                    httpStatHelperWrapper
                )
            val combineInterceptor = DnsCombineInterceptor(
                dnsCombineLogic!!,
                logger,
                httpDnsConfig.enableHttpDns,
                allnetDnsConfig.enable
            )
            heyCenter.addInterceptor(combineInterceptor)
            // These instances are created and not kept; any effect comes from their constructors.
            DomainUnitLogic(httpDnsConfig, deviceResource, dnsDao)
            DnsIPServiceLogic(httpDnsConfig, deviceResource, dnsDao)
        }
        val enable = allnetDnsConfig.enable
        val region = allnetDnsConfig.region
        val appId = allnetDnsConfig.appId
        val appSecret = allnetDnsConfig.appSecret
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads from both creating one.
        if (enable && context != null && AllnetHttpDnsLogic.instance == null) {
            synchronized(AllnetHttpDnsLogic::class.java) {
                if (AllnetHttpDnsLogic.instance == null) {
                    // The allnet path always uses the release environment and an upper-cased
                    // region, e.g. "cn" becomes "CN".
                    val regionConfig =
                            RegionConfig(
                                ApiEnv.RELEASE,
                                region.uppercase()
                            )

                    // The shared DAO is built once per process from the application context, using
                    // the same double-checked pattern inside the outer lock.
                    if (HttpDnsDao.mInstance == null) {
                        synchronized(HttpDnsDao::class.java) {
                            if (HttpDnsDao.mInstance == null) {
                                HttpDnsDao.mInstance =
                                    HttpDnsDao(context.applicationContext, null, "")
                            }
                        }
                    }
                    val httpDnsDao = HttpDnsDao.mInstance!!
                    // Enable is forced to true because this branch only runs when allnet is
                    // enabled.
                    val allnetConfig =
                            AllnetDnsConfig(
                                true,
                                region,
                                appId,
                                appSecret
                            )
                    AllnetHttpDnsLogic.instance =
                            AllnetHttpDnsLogic(
                                regionConfig,
                                httpDnsDao,
                                deviceResource,
                                allnetConfig
                            )
                }
            }
        }

        heyCenter.addHeaderProvider(HttpDnsHeaderProvider(this))
        heyCenter.addResponseHandler(HttpDnsResponseHandler(this))
    }

    override fun onIpResult(host: String, port: Int?, connIp: String, success: Boolean,
                            errorMsg: String) {
        // 只处理白名单中的域名
        if (!domainWhiteLogic.isHostInWhiteList(host)) {
            return
        }
        val dnsCombineLogic = dnsCombineLogic
        val deviceResource = deviceResource
        // 获取当前host在缓存中的IP记录，不在缓存中则新建一个AddressInfo记录
        val addressInfo = dnsCombineLogic?.dnsIpServiceLogic?.getLocalAddressInfo(host)
                ?: AddressInfo(host,
                        DnsType.TYPE_HTTP.value(), deviceResource.deviceInfo.carrierName()?:"")

        // 获取当前的运营商
        val carrier = deviceResource.deviceInfo.carrierName()

        // 获取当前的网路环境
        val netWork = dnsCombineLogic?.domainUnitLogic?.getDnUnitLocal(host) ?: ""

        // 按运营商和connIp过滤ipList
        val matchedIpList = addressInfo.ipList.filter { ipInfo ->
            ipInfo.carrier.equals(carrier) && ipInfo.inetAddressList?.map {
                inetAddress -> inetAddress.hostAddress }?.contains(connIp) == true
        }

        // 传入的port为空或与IP的端口一致
        val updatedIPList = matchedIpList.filter {
            // E.g. port 443 keeps only entries with port 443, while a null port keeps every
            // carrier and IP match.
            port == null || port == it.port
        }

        // Keeps every failed entry, but keeps a succeeded entry only when markSuccess returns
        // true.
        val updateIpInfoList = updatedIPList.mapNotNull {
            var ret: Boolean = false
            val logger = deviceResource.logger
            if (success) {
                // Recorded as the latest IP even when markSuccess reports no change.
                addressInfo.latelyIp = it
                ret = it.markSuccess()
                if (ret) {
                    logger.debug("HttpDnsCore", "mark ip success:$it")
                    it
                } else null
            } else {
                // Counts one failure, stamped with the current time and the error message.
                it.markFailed(1, TimeProvider.currentTimeMillis(), errorMsg)
                logger.warn("HttpDnsCore", "mark IP failed:$it", null)
                it
            }
        }

        // Database errors are logged and swallowed so that the refresh task below is still
        // scheduled.
        try {
            dnsDao.database.doTransaction(
                IpInfoUpdateAction(
                    ArrayList(updateIpInfoList),
                    dnsDao
                )
            )
        } catch (e: Exception) {
            dnsDao.logger?.info("HttpDnsDao", "updateIpInfo sqlite error", null)
        }

        // Queues a refresh with the address info, the outcome and the host's domain unit, which is
        // empty when none is known.
        deviceResource.ioExecutor.execute(AddressRefreshTask(addressInfo, success, this, netWork))
    }

    /**
     * Only allnet results are handled. The status maps success to enabled, dbUpgrade to forced and
     * the error text to reason.
     */
    override fun onUrlResult(
        url: String,
        ip: String,
        dnsType: Int,
        dbUpgrade: Boolean,
        success: Boolean,
        errorMsg: String
    ) {
        if (dnsType == DnsType.TYPE_HTTP_ALLNET.value()) {
            val status = DnsStatus()
            status.enabled = success
            status.forced = dbUpgrade
            status.reason = errorMsg

            // A task is queued only when allnet is on in config, the singleton exists and is
            // enabled, and the URL is non-empty.
            if (allnetDnsConfig.enable) {
                AllnetHttpDnsLogic.instance?.let {
                    if (it.enabled && url.isNotEmpty()) {
                        it.threadExecutor
                                .execute(
                                    AllnetHttpDnsTask(
                                        status,
                                        it,
                                        url,
                                        ip
                                    )
                                )
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when both paths are off. With HTTP DNS on and the host whitelisted, it returns 1.
     * Otherwise, if the filter does not return true and allnet is on, it returns 1 only when the
     * allnet singleton exists and is enabled.
     */
    override fun getHttpDnsState(host: String) =
            if(!httpDnsConfig.enableHttpDns && !allnetDnsConfig.enable) {
                0
            }
            else {
                // A missing filter counts as not filtering, so the allnet check still runs.
                val hostFilter = HeyCenter.getService(HostFilter::class.java)
                var code = 0
                if (httpDnsConfig.enableHttpDns) {
                    code = if (domainWhiteLogic.isHostInWhiteList(host)) 1 else 0
                }
                if (code == 0 && hostFilter?.filter(host) != true && allnetDnsConfig.enable) {
                    code = AllnetHttpDnsLogic.instance?.let {
                        if (it.enabled) 1 else 0
                    }.orZero()
                }
                code
            }

    /**
     * Always forces a refresh and returns the refresher's result. The constructor calls this on
     * the IO executor.
     */
    fun refreshWhiteList(): Boolean {
        val forceRefresh = true
        val refresh = WhiteListRefresher(forceRefresh, this)
        return refresh()
    }

    /**
     * The whitelist logic stores the host, and both onIpResult and getHttpDnsState consult that
     * logic.
     */
    override fun addWhiteHost(host: String) {
        domainWhiteLogic.addWhiteList(host)
    }
}
