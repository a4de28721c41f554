/*
 * Rewrites the scheme and host of outgoing OkHttp requests to a host picked from the host configs
 * registered in AppContext, keeping the rest of the URL. Control passes through needIntercept from
 * the base class, then the NoDynamicHost check, then a lookup by the request's scheme and host,
 * then a region-based host choice. Any miss on that path sends the original request on unchanged.
 * The new scheme comes from the app config's https flag or else from the chosen URL.
 */
package com.platform.account.net.netrequest.interceptor

import android.text.TextUtils
import com.platform.account.net.AppContext
import com.platform.account.net.log.CloudLogger
import com.platform.account.net.netrequest.annotation.NoDynamicHost
import com.platform.account.net.utils.RequestAnnotationUtil
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * 通过http请求，实现动态域名和免域名的转换
 */
class CloudReplaceHostInterceptor : BaseInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val originRequest: Request = realChain.request()
        // needIntercept is checked before the annotation lookup, so a request it rejects is
        // forwarded without any host work.
        if (!needIntercept(originRequest)) {
            CloudLogger.logWarning(TAG, "no need intercept")
            return realChain.proceed(originRequest)
        }
        val noDynamicAnnotation: Any? = RequestAnnotationUtil.findAnnotation(originRequest, NoDynamicHost::class.java)
        // 方法被NoDynamicHost注解，不需要替换host
        if (noDynamicAnnotation == null) {
            //获取注册app的baseUrl
            val requestUrl: HttpUrl = originRequest.url
            // 获取baseUrl
            val httpUrl = HttpUrl.Builder()
                .host(requestUrl.host)
                .scheme(requestUrl.scheme)
                .build()
            val baseUrl = httpUrl.toString()
            //读取appconfig, 读不到就不替换了
            val matchedHostConfig = AppContext.findApp(baseUrl)
            var url: String? = null
            if (matchedHostConfig != null) {
                // With a non-empty region the host URL comes from findHost(region, "default"), and
                // otherwise the "default" entry of hostMap is read directly.
                if (AppContext.appConfig != null && !TextUtils.isEmpty(AppContext.appConfig!!.getRegion())) {
                    val region: String = AppContext.appConfig!!.getRegion()
                    url = AppContext.findApp(baseUrl)!!.findHost(region, "default")
                } else if (AppContext.findApp(baseUrl) != null) {
                    url = AppContext.findApp(baseUrl)!!.hostMap["default"]
                }
            }
            CloudLogger.logWarning(TAG, "url = $url")
            // No matching config, or no host for the region or default, leaves url null or empty,
            // and the request goes out unchanged.
            if (TextUtils.isEmpty(url)) {
                return realChain.proceed(originRequest)
            }
            var scheme: String? = null
            if (!TextUtils.isEmpty(url)) {
                // An app config with isHttps false forces http; otherwise the chosen URL's own
                // scheme is used, and it is null if that URL does not parse.
                scheme = if (AppContext.appConfig != null && !AppContext.appConfig!!.isHttps()) {
                    "http"
                } else {
                    try {
                        var httpUrl: HttpUrl? = null
                        try {
                            httpUrl = url!!.toHttpUrl()
                        } catch (e: IllegalArgumentException) {
                        }
                        httpUrl?.scheme
                    } catch (e: Exception) {
                        CloudLogger.logWarning(TAG, "exception = " + e.message)
                        null
                    }
                }
            }
            var host: String? = null
            if (!TextUtils.isEmpty(url)) {
                try {
                    var httpUrl: HttpUrl? = null
                    try {
                        httpUrl = url!!.toHttpUrl()
                    } catch (e: IllegalArgumentException) {
                    }
                    host = httpUrl?.host
                } catch (e: Exception) {
                    CloudLogger.logWarning(TAG, "exception = " + e.message)
                }
            }
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                val newUrl = originRequest.url
                    .newBuilder()
                    .scheme(scheme!!)
                    .host(host!!)
                    .build()
                CloudLogger.logWarning(TAG, "final url = " + newUrl)
                val build: Request.Builder = originRequest.newBuilder()
                build.url(newUrl)
                val newRequest: Request = build.build()
                return realChain.proceed(newRequest)
            } else {
                return realChain.proceed(originRequest)
            }
        } else {
            CloudLogger.logInfo(TAG, "not intercept, no need change host")
            return realChain.proceed(originRequest)
        }
    }

    companion object {
        private const val TAG = "CloudReplaceHostInterceptor"
    }
}
