/*
 * Extends HeyCenter with an init step that, when a cloud product id is set, builds one
 * TangramConfigCtrl and hands it to each feature enabled in HeyConfig: IPv6 switching, tracing,
 * network detection, retry, GSLB and TLS reuse. The same controller backs the version header pair,
 * so requests carry the local config version and responses can announce a newer one. With a blank
 * product id the controller is null. The IPv6 and trace branches then throw on `!!`, while the
 * detector branch swallows the failure.
 */
package com.heytap.okhttp.extension

import com.heytap.common.HttpDnsLogger
import com.heytap.common.iinterface.IDetectListener
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.ipswitcher.ModuleRegistrar
import com.heytap.ipswitcher.config.IpSwitcherConfigApi
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.okhttp.TraceSettingCache
import com.heytap.okhttp.extension.gslbconfig.GslbConfigSource
import com.heytap.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.okhttp.extension.retry.RetryConfigSource
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.retry.RetryLogicCache
import com.heytap.okhttp.extension.tlsreuse.TlsConfigCache
import com.heytap.okhttp.extension.tlsreuse.TlsConfigLogic
import com.heytap.okhttp.extension.util.HttpDetector
import com.heytap.okhttp.trace.SampleRatioSource
import com.heytap.okhttp.trace.TraceSettingStore

fun HeyCenter.init(
    config: HeyConfig,
    ipSwitcher: ModuleRegistrar,
    logger: HttpDnsLogger
) {
    val ipv6Config = config.iPv6Config
    val traceConfig = config.appTraceConfig
    val statConfig = config.statConfig
    val apiEnv = config.apiEnv
    val cloudProduceId = config.cloudProductId
    val cloudRegion = config.cloudRegion
    val logLevel = config.logLevel
    val channel = config.channelId
    val builderNum = config.builderNum

    // Copies HeyCenter's context into a local for the builder.
    val context = context

    // The controller exists only for a non-blank product id, so later branches guarded by
    // isNotBlank can rely on `!!`.
    val configCtrl: TangramConfigCtrl? = if (!cloudProduceId.isBlank()) {
        // 未注册请求处理实现时直接失败
        HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler

        val configCtrl = TangramConfigCtrl.Builder()
            .productId(cloudProduceId)
            .areaHost(DynamicAreaHost())
            .apiEnv(
                when (apiEnv) {
                    // DEV and TEST both use the test config environment; any other value uses
                    // release.
                    ApiEnv.DEV, ApiEnv.TEST -> Env.TEST
                    else -> Env.RELEASE
                }
            )
            .logLevel(logLevel)
            .setBuildInfo(ApkBuildInfo(channel, builderNum, cloudRegion))
            .statisticHandler(HideTitleAction(statConfig), statConfig.sampleRatio)
            .exceptionHandler(UnexpectedExceptionHandler(this))
            .networkCallback(AlwaysAvailableNetworkCallback())
        // Each class listed here is looked up in ServiceConfigParser for its config code; a class
        // without a case there gets an empty code.
        configCtrl.defaultConfigs(
            ServiceConfigParser(ipv6Config, traceConfig),
            IpSwitcherConfigApi::class.java,
            SampleRatioSource::class.java,
            RetryConfigSource::class.java,
            GslbConfigSource::class.java
        )
        configCtrl.build(context)
    } else null
    // Adds the response observer and the request header provider that exchange the
    // TAP-APP-CONF-VER value with the server.
    configCtrl?.also {
        addResponseHeaderObserver(ProductVersionListener(cloudProduceId, it))
        addHeaderProvider(VersionHeaderProvider(it))
    }

    // Needs a non-blank product id, otherwise configCtrl is null and `!!` throws.
    if (config.iPv6Config.useIpv6Switcher) {
        ipSwitcher.register(configCtrl!!, this, cloudProduceId)
    }
    // Same precondition as the IPv6 switcher: a blank product id makes `!!` throw.
    if (config.appTraceConfig.enableTrace) {
        val traceSttingCache: TraceSettingStore =
            TraceSettingCache.getInstance(cloudProduceId, logger)
        traceSttingCache.initCloudCtrl(configCtrl!!)
    }
    if (config.enableNetDetect) {
        // Any failure here, including a null controller, is caught and ignored, so init goes on
        // without network detection.
        try {
            val networkDetectorManager: NetworkDetectorManager =
                HttpDetector.getOrInstallDetectorManager(
                    config.context,
                    cloudProduceId,
                    configCtrl!!
                )
            register(NetworkDetectorManager::class.java, networkDetectorManager)
            config.detectListener?.also {
                register(IDetectListener::class.java, it)
            }
        } catch (e: Throwable) {
        }
    }
    if (cloudProduceId.isNotBlank()) {
        // The instance is cached per product id; it is registered first and then given the
        // controller.
        val retryLogic = RetryLogicCache.getInstance(cloudProduceId)
        register(RetryLogic::class.java, retryLogic)
        retryLogic.onPreInit(configCtrl!!)
    }
    if (cloudProduceId.isNotBlank()) {
        val gslbLogic = GslbLogicCache.getInstance(cloudProduceId)
        gslbLogic.init(configCtrl!!, this)
    }

    // 注册 tls 复用配置
    if (cloudProduceId.isNotBlank() && configCtrl != null) {
        // Cached per product id and added with addService, unlike the objects above, which use
        // register.
        val tlsConfigLogic = TlsConfigCache.getOrCreate(cloudProduceId)
        HeyCenter.addService(TlsConfigLogic::class.java, tlsConfigLogic)
        tlsConfigLogic.setCloudConfigCtrl(configCtrl, config.context, logger)
    }

    // 异常收集
    if (config.enableCollector) {
        val collector = TrackException
        collector.start(config.context, 20214)
    }
}
