/*
 * Sends one TrackRequest with OkHttp and turns the outcome into a TrackResponse. sendRequest takes
 * the URL from buildUrl and adds the headers and sign to a per-instance Request.Builder. It then
 * sets POST or GET and runs the call on the calling thread. Every instance uses the one client
 * built in the companion's init, which has optional TLS setup, HttpDnsResolver, 10-second timeouts
 * and CloudCtrlUpdateInterceptor. Exceptions become a 400 response instead of being thrown.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.taphttp.env.runIfDebug
import com.oplus.nearx.track.internal.common.content.ContextConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.HttpDnsResolver
import com.oplus.nearx.track.internal.upload.net.SslSocketFactories
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.LogConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * @Description 采用OkHttp请求网络
 */
class OkHttpClientNetworkControl(startTimeStamp: Long, trackRequest: TrackRequest) :
    BaseNetworkControl(trackRequest) {

    /**
     * The builder lives as long as the instance, so a second sendRequest adds every header again,
     * because addHeader appends rather than replaces.
     */
    private val builder: Request.Builder = Request.Builder()

    private fun applyHeaders() {
        trackRequest.header.forEach { (key, value) ->
            this.builder.addHeader(key, value)
        }
        // The sign header is sent on every request, with an empty value when sign is null.
        builder.addHeader("sign", trackRequest.sign ?: "")
    }

    fun sendRequest(): TrackResponse {
        try {
            var url = buildUrl().apply {
                runIfDebug {
                    LogConfig.logger.verbose(
                        "RequestNet_OKHttp",
                        "requestUrl=[$this]"
                    )
                }
            }
            applyHeaders()

            // The check is case-sensitive, so any method other than exactly "POST" is sent as GET.
            // A POST with a null body never sets a method, so OkHttp's default GET applies.
            if (trackRequest.requestMethod == "POST") {
                builder.url(url)
                trackRequest.body?.let {
                    // No media type is given, so the body adds no Content-Type.
                    builder.post(RequestBody.create(null, it))
                }
            } else {
                builder.url(url)
                builder.method("GET", null)
            }

            return client.newCall(builder.build()).execute().run {
                val responseByteArray = body?.bytes()
                val contentLength = body?.contentLength()
                // A header name with several values is joined with ", ", so "a" and "b" become "a,
                // b". Names with an empty value list are dropped.
                TrackResponse(
                    code,
                    message,
                    headers.toMultimap()
                        .filterValues { it.isNotEmpty() }
                        .mapValues { it.value.joinToString() }.toMutableMap(),
                    responseByteArray ?: kotlin.ByteArray(0),
                    contentLength ?: 0,
                    configs = trackRequest.configs
                )
            }

        } catch (e: Exception) {
            runIfDebug {
                LogConfig.logger.d("OkHttpClientNetwork", "Request error $e, url = ${trackRequest.url}")
            }
            // Any exception, such as a malformed URL or a timeout, becomes a 400 with the
            // exception's message and an empty header and body, so isSuccess is false.
            return TrackResponse(
                statusCode = HttpURLConnection.HTTP_BAD_REQUEST,
                message = e.message ?: "",
                header = mutableMapOf(),
                body = ByteArray(0),
                contentLength = 0,
                configs = trackRequest.configs
            )
        }
    }

    companion object {
        val client: OkHttpClient

        init {
            val builder = OkHttpClient.Builder()
            // With no trust manager, none of the SSL setup below is applied and OkHttp keeps its
            // default socket factory.
            val trustManager: X509TrustManager? = SslSocketFactories.trustManager()
            var sslSocketFactory: SSLSocketFactory? = null
            if (trustManager != null) {
                // a missing session cache only disables session reuse
                val sessionCache = runCatching {
                    SSLSessionCache(ContextConfig.getContext().getDir("track_sslcache", Context.MODE_PRIVATE))
                }.getOrNull()
                sslSocketFactory = SslSocketFactories.createSslSocketFactory(trustManager, sessionCache)
            }

            val context: SSLContext? = SSLContext.getInstance("TLS")
            context?.init(null, null, null)

            trustManager?.let {
                // The default factory of the TLS context is only a fallback for when
                // createSslSocketFactory gives null.
                val sslSocketFactoryToUse = sslSocketFactory ?: context?.socketFactory
                sslSocketFactoryToUse?.let { ssl ->
                    builder.sslSocketFactory(ssl, it)
                }
            }

            builder.dns(HttpDnsResolver())

            //读写及连接超时均为10000毫秒
            client = builder.writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(CloudCtrlUpdateInterceptor()).build()
        }

    }

}
