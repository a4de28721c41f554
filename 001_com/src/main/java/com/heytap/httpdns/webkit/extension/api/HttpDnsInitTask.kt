/*
 * Builds and configures a HeyCenter from an optional HttpDnsConfig2 when run, then tells the
 * callback whether a DnsResolver is available. A null config, or preferences that cannot be
 * obtained, makes the whole build yield null, and the callback then receives false with "init
 * failed". Otherwise the steps register services and components, share one process-wide
 * HttpDnsDao, create an HttpDnsCore, may load the domain white list and add a header interceptor.
 * Only after all of that is the center handed to a new DnsResolver.
 */
package com.heytap.httpdns.webkit.extension.api

import android.content.Context
import com.heytap.common.HttpDnsLogger
import com.heytap.common.LogLevel
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IResponseHandler
import com.heytap.common.iinterface.NetworkStatsReporter
import com.heytap.common.iinterface.VersionRegistry
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.FeatureSwitchImpl
import com.heytap.common.manager.ProcessProperties
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.RegionConfig
import com.heytap.httpdns.webkit.extension.internal.DefaultResponseHandler
import com.heytap.httpdns.webkit.extension.internal.DnsHeaderProvider
import com.heytap.httpdns.webkit.extension.internal.DnsLogHookAdapter
import com.heytap.httpdns.webkit.extension.internal.DnsRequestAdapter
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.nearx.taphttp.core.HeyCenter
import com.nearme.note.main.todo.TodoCallbackDispatcher
import java.util.Locale

class HttpDnsInitTask(val context: Context, val config: com.heytap.httpdns.webkit.extension.api.HttpDnsConfig2?, val callback: TodoCallbackDispatcher) : Runnable {


    override fun run() {
        // Each return@let null below abandons the partly built center. The let yields the center
        // only after every registration has run.
        val heyCenter = config?.let {
            val logger = HttpDnsLogger(
                when (it.logLevel) {
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
                    com.heytap.httpdns.webkit.extension.util.DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
                }
            )
            // The adapter is attached only when the config supplies a hook.
            it.logHook?.let { hook -> logger.logHook = DnsLogHookAdapter(hook) }
            val center = HeyCenter(context, logger)
            // registerService is called on the HeyCenter type rather than on this center instance.
            HeyCenter.registerService(IResponseHandler::class.java, DefaultResponseHandler())
            it.requestHandler?.let { handler ->
                HeyCenter.registerService(IRequestHandler::class.java, DnsRequestAdapter(handler))
            }
            val processProperties = ProcessProperties(context, logger, "")
            // Because onFailure is inline, the return@let null inside it leaves the whole let, not
            // just the lambda.
            val prefs = runCatching {
                context.getSharedPreferences(processProperties.getPrefName(), Context.MODE_PRIVATE)
            }.onFailure {
                logger.d("HeyTap init", it.message ?: "")
                return@let null
            }.getOrNull()
            // Covers a null result that did not throw, so no center is ever built without
            // preferences.
            prefs ?: return@let null
            HeyCenter.registerService(IApkInfo::class.java, ApkInfo(context, logger))
            val featureSwitch = FeatureSwitchImpl(context, logger, "", it.allUseGlsbKey, prefs)
            center.registerComponent(FeatureSwitch::class.java, featureSwitch)
            val processSuffix = processProperties.getProcessSuffix()
            // The unlocked check skips the lock once a dao exists. The second check inside the
            // lock keeps two concurrent runs from both calling setInstance.
            if (HttpDnsDao.getInstance() == null) {
                synchronized(HttpDnsDao::class.java) {
                    if (HttpDnsDao.getInstance() == null) {
                        HttpDnsDao.setInstance(
                            HttpDnsDao(
                                context.applicationContext,
                                logger,
                                processSuffix
                            )
                        )
                    }
                }
            }
            // The block above sets an instance whenever none existed, so getInstance() is expected
            // to return non-null here.
            val dao = HttpDnsDao.getInstance()!!
            val httpDnsCore = HttpDnsCore(
                heyCenter = center,
                regionConfig = RegionConfig(
                    env = when (it.apiEnv) {
                        DnsEnv.RELEASE -> ApiEnv.RELEASE
                        DnsEnv.TEST -> ApiEnv.TEST
                        DnsEnv.DEV -> ApiEnv.DEV
                    },
                    region = it.region.uppercase(Locale.getDefault())
                ),
                config = HttpDnsConfig(
                    enable = true,
                    appId = it.appKey,
                    standbyIp = HeyCenter.getService(IApkInfo::class.java)?.packageName() ?: "",
                    allNetEnable = true,
                    persistentIpEnabled = false
                ),
                allnetDnsConfig = AllnetDnsConfig(
                    enable = false,
                    region = ""
                ),
                dao = dao,
                preferences = prefs
            )
            // load the domain white list when the cache is empty or expired
            httpDnsCore.getDomainWhiteLogic().let { logic ->
                if (logic.getCachedDomains().value.get().isEmpty() || logic.isListExpired()) {
                    // The value returned by get() is discarded.
                    logic.getNetListLoader().value.get()
                }
            }


            // The same HttpDnsCore instance is registered as this center's NetworkStatsReporter.
            center.registerComponent(NetworkStatsReporter::class.java, httpDnsCore)
            VersionRegistry.register(center, "dns/4.9.3.9")
            center.addInterceptor(DnsHeaderProvider())
            // The configured center becomes the let's value, and so the value of heyCenter.
            center
        }

        if (heyCenter != null) {
            // The resolver wraps the fully configured center, and the message is empty on success.
            callback.onDnsInitResult(true, DnsResolver(heyCenter), "")
        } else {
            callback.onDnsInitResult(false, null, "init failed")
        }
    }


}
