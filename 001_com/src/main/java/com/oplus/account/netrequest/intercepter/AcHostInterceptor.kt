/*
 * Rewrites the scheme, host and port of each outgoing OkHttp request to a host looked up in
 * HostUrlConfigManager, keeping the path and query. A request is passed on unchanged when
 * isIgnoreIntercept reports it or when no host is configured for it.
 */
package com.oplus.account.netrequest.intercepter

import android.text.TextUtils
import android.util.Log
import com.oplus.account.netrequest.mgr.HostUrlConfigManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class AcHostInterceptor : AcBaseInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val request = realChain.request()
        if (isIgnoreIntercept(request)) {
            Log.d("AcIntercept.Host", "ignore intercept!")
            return realChain.proceed(request)
        }
        var hostUrl = ""
        // The key joins scheme and host with no separator, so "https" and host "api.test" look up
        // "httpsapi.test".
        val key = request.url.scheme + request.url.host
        hostUrl = HostUrlConfigManager.instance.getHostUrl(key)
        if (TextUtils.isEmpty(hostUrl)) {
            Log.d("AcIntercept.Host", "ignore intercept: global domain empty!")
            return realChain.proceed(realChain.request())
        } else {
            Log.d("AcIntercept.Host", "change host to : $hostUrl")
            val newRequestBuilder: Request.Builder = request.newBuilder()
            // only scheme, host and port are taken from the configured url
            val newHost = hostUrl.toHttpUrlOrNull()!!
            newRequestBuilder.url(
                request.url.newBuilder()
                    .scheme(newHost.scheme)
                    .host(newHost.host)
                    .port(newHost.port)
                    .build()
            )
            return realChain.proceed(newRequestBuilder.build())
        }
    }
}
