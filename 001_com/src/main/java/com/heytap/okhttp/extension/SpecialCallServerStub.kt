/*
 * Interceptor that adds headers from every registered header provider to outgoing requests, logs
 * the request, and passes each response's headers to the registered observers. It then returns the
 * response after HtmlUtils.filterTapAppConfVersion processes it.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.util.HtmlUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 *  app 配置信息请求头处理
 */
class SpecialCallServerStub(
    private val heyCenter: HeyCenter?
) : Interceptor {
    /**
     * Resolved once, on first use.
     */
    private val logger by lazy {
        heyCenter?.logger
    }
    /**
     * Shared by all calls through this instance; keeps the value from the latest request that set
     * it.
     */
    private var tapAppConfVer = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()

        var request = chain.request()
        val requestInfo = request.getRequestInfo()
        // Headers are added unless the request info turns keepAlive off; requests without info
        // count as keepAlive.
        val keepAlive = requestInfo?.keepAlive ?: true

        val providersHeader = heyCenter?.headerProviders
        if (keepAlive && heyCenter != null && providersHeader != null) {
            val builder = request.newBuilder()
            for (provider in providersHeader) {
                val headers = provider.provideHeaders(origin.url.toString())
                for (item in headers) {
                    // An empty value removes the header; other values replace any existing one.
                    if (item.value.isEmpty()) {
                        builder.removeHeader(item.key)
                    } else {
                        if (item.key == "TAP-APP-CONF-VER") {
                            tapAppConfVer = item.value
                            // 新的版本号在前，再拼接原有的同名请求头
                            val headerList = request.headers(item.key).toMutableList()
                            var productsVersion = item.value
                            if (headerList.isNotEmpty()) {
                                for (headerValue in headerList) {
                                    productsVersion = "$productsVersion,$headerValue"
                                }
                            }
                            builder.header(item.key, productsVersion)
                        } else {
                            builder.header(item.key, item.value)
                        }
                    }
                }
            }
            request = builder.build()
        }

        logger?.d(TAG, "request online : url:" + request.url + ",\n ")
        logger?.d(
            TAG,
            "request online" + ":host" + request.url.host + " \n headers " + request.headers
        )
        return try {
            val response = chain.proceed(request)
            // Observers see the original URL and read headers lazily from the unfiltered response.
            heyCenter?.responseHeaderObserver?.forEach { observer ->
                observer.onResponseHeader(origin.url.toString()) { name ->
                    response.header(name)
                }
            }
            HtmlUtils.filterTapAppConfVersion(tapAppConfVer, response).apply {
                logger?.d(
                    TAG,
                    "response online : protocol: " + protocol() + ", code:" + code() + " ,url:" + origin.url
                )
                logger?.d(TAG, "response online: host:" + origin.url.host + ",headers:" + headers())
            }
        } catch (e: Throwable) {
            // Logs and rethrows, so callers still get the failure.
            logger?.e(TAG, "call server failed", e)
            throw e
        }
    }

    companion object {
        private const val TAG = "SpecialCallServerStub"
    }
}
