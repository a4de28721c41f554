/*
 * Chooses the host that config updates are fetched from, based on a region code, and supplies a
 * bundled fallback config. onAttach stores the TangramConfigCtrl and registers the bundled
 * resource bytes. getConfigUpdateUrl reads the region code and calls getCDNHost only when the
 * network is on and one of three things holds: the region changed, the cached host fails the URL
 * pattern, or the last DNS check failed. getCDNHost builds a region-specific host, resolves it,
 * and falls back to a fixed CN or SEA host if it does not resolve. The host, region and lookup
 * result are kept in volatile fields between calls.
 */
package com.heytap.nearx.tangramconfig

import android.net.Uri
import com.heytap.common.HttpDnsLogger
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.DynamicAreaHost.Companion.TAG
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.env.AreaEnv
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler
import com.heytap.nearx.tangramconfig.stat.Const
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.isConnectNet
import com.heytap.nearx.tangramconfig.util.printHostDesensitize
import java.io.InputStream
import java.net.InetAddress

/**
 * TangramConfig设计成可设置自己host相关策略，自己定域名。
 *
 */
class CloudConfigInnerHost : AreaHost {

    /**
     * Stays null until onAttach; before that, getConfigUpdateUrl just returns currentHost.
     */
    private var cloudConfigCtrl: TangramConfigCtrl? = null

    /**
     * Despite its name, this is true when the last DNS lookup returned no address. While it is
     * true, every getConfigUpdateUrl call with the network on recomputes the host.
     */
    @Volatile
    private var isHostAvailableFlag = false

    @Volatile
    private var currentCountryCode: String = ""

    companion object {

        private const val HARDCODE_ = "hardcode_"

        private val DEFAULT_ENTITY_CN = AreaHostEntity("CN", AreaCode.CN.host())

        private val DEFAULT_ENTITY_SEA = AreaHostEntity("SEA", AreaCode.SEA.host())

        /**
         * Host part of the config URL, or "" when that URL has no host; an empty value makes
         * getCDNHost return "" for every region except CN and OC.
         */
        private val CONFIG_HOST = Uri.parse(AreaEnv.configUrl("")).host ?: ""

        /**
         * Falls back to the default CN host when the CN URL has no parsable host.
         */
        private val CONFIG_GN_HOST = Uri.parse(AreaEnv.cnUrl()).host ?: DEFAULT_ENTITY_CN.host
    }

    /**
     * Used both as the default host for regions other than CN and OC and as the suffix of the
     * bundled hardcode resource name.
     */
    val configId: String = CONFIG_HOST

    @Volatile
    private var currentHost: String = ""

    /**
     * Returns an https URL for the region, a fixed fallback host when DNS fails, or "" when the
     * region or base host is empty.
     */
    private fun getCDNHost(countryCode: String, cloudConfig: TangramConfigCtrl): String {
        // CN and OC (any case) share the CN base host; every other code uses configId.
        var retHost = if (countryCode == DEFAULT_ENTITY_CN.countryCode) {
            CONFIG_GN_HOST
        } else {
            when (countryCode.uppercase()) {
                "OC" -> {
                    CONFIG_GN_HOST
                }
                else -> {
                    configId
                }
            }
        }
        if (retHost.isEmpty() || countryCode.isEmpty()) {
            return ""
        }
        return run {
            var resultHost = ""
            try {
                // First label of the host, e.g. "cfg" from "cfg.example.com".
                var subCountry = retHost.split('.')[0]
                // 域名前缀已包含cn时不做替换
                val myHost = if (cloudConfig.debuggable()) {
                    // 如果当前存在多个运行环境，并且非RELEASE，则走测试地址
                    TestEnv.cloudConfigUrl()
                } else if (!subCountry.contains("CN".lowercase())) {

                    // 把subCountry 换成 subCountry-国家或地区码
                    var actCode = countryCode.lowercase()
                    // Any code containing "euex" is treated as "eu".
                    if (actCode.isNotEmpty() && actCode.contains("euex")) {
                        actCode = "eu"
                    }

                    val subHost = "$subCountry-$actCode"
                    // E.g. "cfg.example.com" with code "IN" becomes "cfg-in.example.com"; replace
                    // swaps every occurrence of the label, not only the first.
                    retHost.replace(subCountry, subHost, false)
                } else {
                    retHost
                }
                retHost = myHost
                resultHost = retHost
                HttpDnsLogger.debug(
                    cloudConfig.logger,
                    TAG,
                    "根据国家或地区，当前使用的域名是  ${retHost.printHostDesensitize()}   ",
                    null,
                    12
                )

                // Blocking DNS lookup, so this must not run where network I/O is forbidden.
                isHostAvailableFlag = !isHostAvailable(retHost)
                // 主机不可达时使用默认域名
                if (isHostAvailableFlag) {
                    resultHost = when {
                        countryCode == DEFAULT_ENTITY_CN.countryCode -> {
                            if (cloudConfig.debuggable()) {
                                // 如果当前存在多个运行环境，并且非RELEASE，则走测试地址
                                TestEnv.cloudConfigUrl()
                            } else {
                                DEFAULT_ENTITY_CN.host
                            }
                        }
                        countryCode.uppercase() == "OC" -> {
                            if (cloudConfig.debuggable()) {
                                // 如果当前存在多个运行环境，并且非RELEASE，则走测试地址
                                TestEnv.cloudConfigUrl()
                            } else {
                                DEFAULT_ENTITY_CN.host
                            }
                        }
                        else -> {
                            // Only this branch and the success branch are chosen by the DNS
                            // result; the CN and OC branches still return the test URL in debug
                            // builds.
                            DEFAULT_ENTITY_SEA.host
                        }
                    }
                } else {
                    // Only a resolvable host gets the https prefix.
                    resultHost = retHost.httpsUri()
                }
            } catch (e: Exception) {
                // On failure the value assigned so far is returned: "" if the error came before a
                // host was chosen, otherwise that host without the https prefix.
                HttpDnsLogger.error(cloudConfig.logger, TAG,
                        "获取CDN域名出现错误  ${e.message}", null, 12)
            }
            HttpDnsLogger.debug(cloudConfig.logger, TAG,
                    "域名连通性判断完成，最终使用域名为  ${resultHost.printHostDesensitize()}", null, 12)
            resultHost
        }
    }

    /**
     * Returns null when no resource exists; the caller owns and must close the stream.
     */
    private fun getHardcodeResource(isTest: Boolean, logger: HttpDnsLogger): InputStream? {
        // 获取Resource中的hardcodeXXXX 作为兜底策略的 TangramConfig
        val fileName = HARDCODE_ + configId

        var input: InputStream? = null
        if (!isTest) {
            // In release builds, the resource is loaded from the classpath of the SDK classes.
            val classLoader = DynamicAreaHost::class.java.classLoader
            input = classLoader?.getResourceAsStream(fileName)
        } else {
            try {
                input = TestEnv.cloudConfigResource(fileName)
            } catch (e: Exception) {
                HttpDnsLogger.warn(logger, TAG, "无可用hardcode 配置:$fileName, $e")
            }
        }

        return input
    }

    private fun String.httpsUri(): String {
        var ret = this
        if (!startsWith("http")) {
            ret = "https://$this"
        }
        return ret
    }

    private fun isHostAvailable(host: String): Boolean {
        LogUtils.i(TAG, " 当前正在检查的host is  ${host.printHostDesensitize()} ")
        // Any resolution error counts as unreachable, because it yields an empty array.
        val addresses = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            arrayOf<InetAddress>()
        }
        return addresses.isNotEmpty()
    }

    override fun getConfigUpdateUrl(): String {
        val cloudConfig = cloudConfigCtrl ?: return currentHost

        // 1. 获取当前区域码，为空时通过CountryCodeHandler 获取
        val localRegionCode = cloudConfig.regionCode()
        val regionCode = if (localRegionCode.isNullOrEmpty()) {
            CountryCodeHandler.getCountryCode(cloudConfig.context, cloudConfig.logger)
        } else {
            localRegionCode
        }
        val isMobileOpen = isConnectNet(cloudConfig.context)
        // Offline, the cached host is kept and no DNS lookup happens.
        if (cloudConfig.isNetworkAvailable && isMobileOpen) {
            // 用国家码请求域名  只有在国家码发生变更， 当前域名正则无法匹配，上次域名不可达等场景下才做更新
            if (regionCode != currentCountryCode || !Const.URL_REGEX.matches(currentHost) || isHostAvailableFlag) {
                currentCountryCode = regionCode
                // save latest country code
                currentHost = getCDNHost(regionCode, cloudConfig)
            }
        }
        // 用户本地没有区域码时，更新为获取到的区域码
        if (localRegionCode.isNullOrEmpty()) {
            // Saves the detected region and reads it back, so the log shows what the controller
            // actually stored.
            cloudConfig.updateRegionCode(regionCode)
            val regionCodeRet = cloudConfig.regionCode()
            cloudConfigCtrl?.logger?.let {
                HttpDnsLogger.debug(it, TAG, "获取当前CDN域名为${currentHost.printHostDesensitize()}" + "  更新请求配置地区参数$regionCodeRet ", null, 12)
            }
        }

        cloudConfigCtrl?.logger?.let {
            HttpDnsLogger.debug(it, TAG, " 获取当前CDN域名为${currentHost.printHostDesensitize()}" +
                    "  当前国家或地区为$regionCode    联网开关为${cloudConfig.isNetworkAvailable}" +
                    "  网络状况为 $isMobileOpen", null, 12)
        }
        // 测试环境下使用TestEnv 设置的地址
        if (cloudConfig.debuggable()) {
            // In debug builds the test URL overrides whatever host was chosen above, on every
            // call.
            val testEnvIp = TestEnv.cloudConfigUrl()

            currentHost = testEnvIp

            cloudConfigCtrl?.logger?.let { HttpDnsLogger.info(it, TAG, "由于是测试环境最终还是使用host :  ${currentHost.printHostDesensitize()}   ") }
        }
        return currentHost
    }

    override fun onAttach(cloudConfig: TangramConfigCtrl) {
        val logger = cloudConfig.logger
        this.cloudConfigCtrl = cloudConfig

        // 获取区域化码
        val regionCode = cloudConfig.regionCode()
        // 1.复制resource 里面的硬编码配置
        getHardcodeResource(cloudConfig.debuggable(), logger)?.let { stream ->
            // 读取resource 里面的信息
            val bytes = stream.readBytes()
            cloudConfig.appendHardcodeSource(object : IHardcodeSources {
                override fun sourceBytes(): ByteArray? {
                    HttpDnsLogger.debug(logger, TAG, ">>>>> 复制内置域名服务[$configId] <<<<<<", null, 12)
                    return bytes
                }
            })
            // Closed only after readBytes succeeds.
            stream.close()
        }

        HttpDnsLogger.debug(logger, TAG,
                ">>>>> 初始化域名服务，默认国家或地区码为： $regionCode<", null, 12)
    }
}
