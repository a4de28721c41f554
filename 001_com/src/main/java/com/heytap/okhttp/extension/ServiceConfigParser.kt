/*
 * Maps each config service class to the config code the controller loads it under. The IPv6 and
 * trace codes come from app settings, the others are fixed names. The second element is always -1.
 */
package com.heytap.okhttp.extension

import com.heytap.ipswitcher.config.IpSwitcherConfigApi
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.okhttp.extension.api.IPv6Config
import com.heytap.okhttp.extension.gslbconfig.GslbConfigSource
import com.heytap.okhttp.extension.retry.RetryConfigSource
import com.heytap.okhttp.extension.tlsreuse.TlsConfigApi
import com.heytap.okhttp.trace.SampleRatioSource
import com.heytap.trace.AppTraceConfig

class ServiceConfigParser(
    private val apiConfig: IPv6Config,
    private val traceSettingConfig: AppTraceConfig
) : ConfigParser {
    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return when (service) {
            IpSwitcherConfigApi::class.java -> Pair(apiConfig.ipv6ConfigCode, -1)
            SampleRatioSource::class.java -> Pair(traceSettingConfig.traceConfigCode, -1)
            RetryConfigSource::class.java -> Pair("RetryUrl", -1)
            GslbConfigSource::class.java -> Pair("GSLB", -1)
            TlsConfigApi::class.java -> Pair("TlsReuseConfig", -1)
            else -> Pair("", -1)
        }
    }
}
