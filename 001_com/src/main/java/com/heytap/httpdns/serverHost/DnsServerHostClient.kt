/*
 * Sends a ServerRequest to DNS server hosts and returns the first converted result that
 * request.shouldSuccess accepts. requestFromServers tries candidates in a fixed order. First come
 * weighted-random picks from the host list callback, each tried once. Next comes the default or
 * last domain, chosen by isDefaultDomainReqPri. Last comes each retry IP, addressed with that
 * domain's scheme and sent with the domain's host in the Host header. Each attempt goes through
 * requestServer, which builds the URL and headers, sends through sendRequest, stores any returned
 * GSLB key and wraps the response or exception in an ErrorObserver. request.onSuccess then
 * converts that ErrorObserver into RESULT.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.util.WeightedRandomUtil
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.RegionConfig
import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.RequestTracer
import com.oplus.account.netrequest.utils.isIPv6
import com.oplus.account.netrequest.utils.notNullZero
import java.io.IOException
import java.util.ArrayList
import com.heytap.common.HttpDnsLogger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParser
import urlbuild.UrlBuilder

/**
 * @description 请求serverHost
 */
class DnsServerHostClient(
    @JvmField val env: RegionConfig,
    @JvmField val logger: HttpDnsLogger?,
    @JvmField val tracer: RequestTracer?,
    @JvmField val hostContainer: DnsServerHostGet,
    @JvmField val deviceResource: DeviceResource
) {

    /**
     * If nothing is accepted, the result is the last value produced by the domain or IP attempts.
     * Host-list results are not carried over, so when only that phase ran the result is null.
     */
    fun <RESULT> requestFromServers(request: ServerRequest<RESULT>): RESULT? {
        // Copied into a mutable list so tried hosts can be removed. A missing callback or a null
        // list gives an empty list and skips this phase.
        val serverHosts = (hostContainer.callbacks.hostListCall?.invoke(hostContainer.hostName)
            ?: ArrayList()).toMutableList()
        if (serverHosts.isNotEmpty()) {
            while (serverHosts.size > 0) {
                // Removing the pick means each entry is tried at most once, and the loop ends when
                // the list is empty.
                var nextHost = WeightedRandomUtil.pickWeighted(serverHosts)!! as ServerHostInfo
                serverHosts.remove(nextHost)

                var hostAndIps = when {
                    nextHost.host?.length.notNullZero() == 0 -> null
                    nextHost.host.isIPv6() -> {
                        val urlParser = HeyCenter.getService(IUrlParser::class.java)
                        var p = nextHost.presetHost
                        // 是否转换设置了指定端口号
                        val portPair = urlParser?.parseUrl(p)
                        if ((portPair?.port ?: 0) > 0) {
                            nextHost.port = portPair?.port!!
                        }
                        if (nextHost.port == 0) {
                            nextHost.port = if ("https" == nextHost.scheme) 443 else 80
                        }
                        Pair(
                            nextHost.scheme + "://" + nextHost.host + ":" + nextHost.port,
                            portPair?.host ?: ""
                        )
                    }
                    else -> Pair(nextHost.scheme + "://" + nextHost.host, "")
                }

                if (hostAndIps != null) {
                    // The attempt counts only when shouldSuccess returns exactly true. A missing
                    // onSuccess or shouldSuccess means the attempt is never accepted.
                    val errorObserver = requestServer(hostAndIps.first, hostAndIps.second, request)
                    val response = request.onSuccess?.invoke(errorObserver)
                    if (request.shouldSuccess?.invoke(response) == true) {
                        return response
                    }
                }
            }
        }

        var useHost = ""
        if (hostContainer.isDefaultDomainReqPri) {
            useHost = hostContainer.callbacks.defaultHost?.invoke() ?: ""
        } else {
            useHost = hostContainer.callbacks.lastHost?.invoke() ?: ""
        }
        var response: RESULT? = null
        if (useHost.isNotEmpty()) {
            logger?.log(
                "DnsServerHost.Client",
                "get $useHost ip info is null and retry use domain "
            )
            // A null hostInHeader adds no Host header, so the domain is addressed by name.
            var errorObserver = requestServer(useHost, null, request)
            response = request.onSuccess?.invoke(errorObserver)
            if (request.shouldSuccess?.invoke(response) == true) {
                return response
            }
        }

        val defaultIps = hostContainer.callbacks.retryIpList?.invoke() ?: ArrayList()
        if (defaultIps.isNotEmpty()) {
            // Each retry IP replaces the domain in the URL and keeps the domain's scheme, with the
            // domain's host sent as the Host header. IPs with an empty value, or for which the
            // domain cannot be parsed, are skipped.
            for (IP in defaultIps) {
                if (IP?.length.notNullZero() > 0) {
                    val urlParser = HeyCenter.getService(IUrlParser::class.java)
                    val result = urlParser?.parseUrl(useHost)
                    if (result != null) {
                        val errorObserver = requestServer(result?.scheme + "://" + IP, result.host, request)
                        response = request.onSuccess?.invoke(errorObserver)
                        if (request.shouldSuccess?.invoke(response) == true) {
                            return response
                        }
                    }
                }
            }
        }
        return response
    }

    /**
     * Concatenates serverHost and request.path with no separator added. Parameters whose key is
     * null or empty are dropped before UrlBuilder builds the query.
     */
    fun <RESULT> requestServer(
        serverHost: String,
        hostInHeader: String?,
        request: ServerRequest<RESULT>
    ): ErrorObserver {

        // 拼接url
        val url = StringBuilder()
            .append(serverHost)
            .append(request.path)
            .toString()
        // 添加参数
        val httpUrl = UrlBuilder(url).apply {
            for ((k, v) in request.params) {
                if (k?.length.notNullZero() > 0) {
                    params.add(android.util.Pair(k, v))
                }
            }
        }.build()

        val builder = NetRequest.Builder().apply {
            this.url = httpUrl

            hostInHeader?.let {
                addHeader("Host", it)
            }

            addHeader("Connection", "Close")

            addHeader("Accept-Security", "v2")

            addHeader("Package-Name", HeyCenter.getService(IApkInfo::class.java)!!.packageName())
            // Upgrade requests send "hostCmdVer,globalCmdVer" for this server host. Other requests
            // send the stored GSLB key instead.
            if (request.isUpgrade) {
                addHeader("TAP-GSLB", buildString {
                    append(deviceResource.getGslbCmdVerForHost(serverHost))
                    append(",")
                    append(deviceResource.getGlobalGslbCmdVer())
                })
            } else {
                addHeader("TAP-GSLB-KEY", deviceResource.getGslbKey())
            }

            // Request-specific headers are added after the fixed ones.
            for ((k, v) in request.headers) {
                addHeader(k, v)
            }

            configRequestTimePolicy(
                2000,
                2000,
                2000
            )
        }

        logger?.log("DnsServerHost.Client", "request dns server: $httpUrl ,header:${builder.headers}, hostInHeader:$hostInHeader, fast:true")

        return try {

            val response = sendRequest(builder.build())

            // Stores whatever TAP-GSLB-KEY the server returned; this is null when there is no
            // response or no such header.
            deviceResource.saveGslbKey(
                response?.headers?.get("TAP-GSLB-KEY")
            )

            ErrorObserver.create(
                "DnsServerHost.Client",
                httpUrl,
                response,
                request.errorConvert,
                env,
                logger
            )
        } catch (e: Exception) {
            logger?.log("DnsServerHost.Client", "dns server failed ${e.toString()}")
            // Any exception becomes an ErrorObserver carrying its message instead of propagating,
            // so requestFromServers moves on to the next candidate.
            ErrorObserver(null, false, null, e.toString())
        }
    }

    @Throws(IOException::class)
    fun sendRequest(sendRequest: NetRequest): NetResponse? {
        val client = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        var heyResponse: NetResponse? = null
        if (tracer != null) {
            heyResponse = tracer.trace(sendRequest) { client.doRequest(sendRequest) }
        }
        if (heyResponse == null) {
            heyResponse = client.doRequest(sendRequest)
        }
        return heyResponse
    }

}
