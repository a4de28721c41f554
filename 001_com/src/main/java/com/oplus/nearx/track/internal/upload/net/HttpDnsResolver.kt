/*
 * Resolves host names for OkHttp, trying an HTTP DNS resolver first and falling back to system
 * DNS. Building the object starts an HTTP DNS init task on HeyCenter's IO executor, which stores
 * the resolver in httpDns when it finishes. Until then, or when it yields nothing, lookups go to
 * InetAddress.getAllByName. The resolver's own HTTP queries go through DnsRequestAdapter, which
 * sends them as TrackRequests.
 */
package com.oplus.nearx.track.internal.upload.net

import app.shared.util.net.IpAddressBytes
import com.heytap.httpdns.webkit.extension.api.DnsInfo
import com.heytap.httpdns.webkit.extension.api.DnsResolver
import com.heytap.httpdns.webkit.extension.api.HttpDnsConfig2
import com.heytap.httpdns.webkit.extension.api.HttpDnsInitTask
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.DnsLogger
import com.heytap.httpdns.webkit.extension.util.DnsResolverFactory
import com.heytap.httpdns.webkit.extension.util.DnsResponse
import com.heytap.httpdns.webkit.extension.util.RequestWrapper
import com.heytap.nearx.taphttp.core.HeyCenter
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.ContextConfig
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.IpPatterns
import com.oplus.nearx.track.internal.utils.LogConfig

import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

class HttpDnsResolver : Dns {

    /**
     * Stays null until the init task's callback runs, and may still be null afterwards if the task
     * passes null.
     */
    var httpDns: DnsResolver? = null

    /**
     * Turns a DNS library request into a GET TrackRequest, sends it, and wraps the finished
     * response for the library.
     */
    class DnsRequestAdapter : DnsResolverFactory {
        override fun create(request: RequestWrapper): DnsResponse {
            val headers = mutableMapOf<String, String>()
            val params = mutableMapOf<String, String>()
            val cusData = mutableMapOf<String, String>()
            val requestMethod = "GET"
            if (requestMethod != "POST" && requestMethod != "GET") {
                throw IllegalArgumentException("You should set requestMethod 'POST' or 'GET'")
            }
            val real = request.request
            // Each config value is turned into a string in cusData. The apply returns the configs
            // map, and the next let does not use it.
            val response = real.configs.apply {
                entries.forEach {
                    cusData[it.key] = it.value.toString()
                }
            }.let {
                real.header.forEach {
                    headers[it.key] = it.value
                }
                params.putAll(real.params)
                return@let TrackRequest(
                    real.url,
                    headers,
                    params,
                    cusData,
                    null,
                    "GET",
                    null
                )
            }.let {
                OkHttpClientNetworkControl(-1, it).sendRequest()
            }
            // The body and content length are passed as lambdas, but they only read the response
            // that was already fetched above.
            return DnsResponse(response.statusCode, response.message, response.headers, {
                return@DnsResponse response.body
            }, { response.contentLength }, mutableMapOf())
        }
    }

    /**
     * Results from HTTP DNS come first. Exceptions from it are logged and treated as no result, so
     * the lookup still falls back to system DNS.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        var inetAddressList: List<InetAddress>? = null
        try {
            // Entries that resolveInetAddress cannot turn into an address are dropped. A lookup
            // where every entry fails counts as empty.
            inetAddressList = httpDns?.lookup(hostname)?.mapNotNull {
                return@mapNotNull resolveInetAddress(it, hostname)
            }?.toMutableList()
        } catch (e: Exception) {
            LogConfig.logger.warn("OkHttpDns", "httpdns lookup failed..$e", e)
        }
        // This covers both a resolver that is not ready yet (null) and one that returned no usable
        // address.
        if (inetAddressList.isNullOrEmpty()) {
            try {
                // An UnknownHostException from this call is not caught, so it reaches the OkHttp
                // caller.
                inetAddressList = InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                // The NullPointerException is rethrown as UnknownHostException, the exception type
                // that Dns.lookup declares, with the original exception kept as the cause.
                UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }.let {
                    throw it
                }
            }
        }
        // By this point the list holds the result of getAllByName, or an exception has already
        // been thrown.
        return inetAddressList!!
    }

    /**
     * Returns null for an empty ip, for text matching neither pattern, or when the address cannot
     * be created.
     */
    fun resolveInetAddress(info: DnsInfo, host: String): InetAddress? {
        return try {
            when {
                // Whitespace is stripped only for the pattern check. A match is wrapped with the
                // requested host name through getByAddress.
                info.ip != null && IpPatterns.addressPattern.matcher(info.ip.replace(Regex("\\s"), "")).matches() -> InetAddress.getByAddress(
                    host,
                    IpAddressBytes.fromString(info.ip)
                )
                // Text that matches the host pattern is resolved again with getByName.
                info.ip != null && IpPatterns.hostPattern.matcher(info.ip).matches() -> InetAddress.getByName(info.ip)
                else -> null
            }
        } catch (e: UnknownHostException) {
            LogConfig.logger.error("OkHttpDns", "create inetAddress fail ${info.ip}")
            null
        }
    }

    init {
        // Passes each log level straight to the matching method on LogConfig.logger.
        val httpDnsLogger = object : DnsLogger {
            override fun i(tag: String, format: String, ex: Throwable?) = LogConfig.logger.info(tag, format, ex)
            override fun w(tag: String, format: String, ex: Throwable?) = LogConfig.logger.warn(tag, format, ex)
            override fun d(tag: String, format: String, ex: Throwable?) = LogConfig.logger.debug(tag, format, ex)
            override fun v(tag: String, format: String, ex: Throwable?) = LogConfig.logger.verbose(tag, format, ex)
            override fun e(tag: String, format: String, ex: Throwable?) = LogConfig.logger.error(tag, format, ex)

        }
        try {
            val config = HttpDnsConfig2.ConfigBuilder().apply {
                enabled = false
                resolverFactory = DnsRequestAdapter()// httpdns网络请求实现
                appKey = ContextConfig.feedbackRegion
                // TEST selects the test DNS environment and verbose logging. Any other environment
                // selects release with no logging.
                env = if (ContextConfig.trackEnv == TrackEnv.TEST) DnsEnv.TEST else DnsEnv.RELEASE
                logLevel = if (ContextConfig.trackEnv == TrackEnv.TEST) DnsLogLevel.LEVEL_VERBOSE else DnsLogLevel.LEVEL_NONE
                strategy = httpDnsLogger
            }.let {
                HttpDnsConfig2(it)
            }

            // The init task is only submitted when an application context exists. Otherwise
            // httpDns stays null and every lookup uses system DNS.
            if (ContextConfig.getContext().applicationContext != null) {
                HeyCenter.ioExecutor.value.execute(HttpDnsInitTask(ContextConfig.getContext(), config) {
                    res: DnsResolver? ->
                    httpDns = res
                })
            }
        } catch (e: Exception) {
            // If building the config fails, the failure is logged and the resolver works on system
            // DNS alone.
            LogConfig.logger.warn("OkHttpDns", "httpdns initialize failed..$e", e)
        }
    }
}
