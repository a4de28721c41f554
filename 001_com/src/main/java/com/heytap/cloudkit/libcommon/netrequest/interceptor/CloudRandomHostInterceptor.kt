/*
 * Adds two identity headers to each request that is not excluded. For requests whose call has the
 * CloudRandomHost annotation, it also points the URL at an IO host. That host comes from the JSON
 * in the CLOUD-KIT-USER-ROUTE header when the x-kit-process query parameter is absent, and
 * otherwise from the server config's download domains. Only scheme, host and port are swapped, and
 * when no usable base URL comes out the original URL is kept.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor

import android.text.TextUtils
import com.google.gson.Gson
import com.heytap.cloudkit.libcommon.account.CloudAccountManager
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil
import com.heytap.cloudkit.libcommon.utils.MD5Utils2
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class CloudRandomHostInterceptor : CloudResponseInterceptor() {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 排除特定的接口调用请求
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            // Excluded requests go through unchanged, without the extra headers.
            val okhttpRequest = (chain as RealInterceptorChain).request()
            return chain.proceed(okhttpRequest)
        }
        val realChain = chain as RealInterceptorChain
        val okhttpRequest = realChain.request()
        val requestBuilder = okhttpRequest.newBuilder()

        //拼装请求头（加密信息）
        var cloudUserRoute = ""
        var magic = ""
        // An empty magic is still sent, as an empty header value, rather than leaving the header
        // out.
        if (TextUtils.isEmpty(CloudIORouteController.mgc)) {
            CloudLog.error("CloudIORouteController", "getMgc is empty")
        } else {
            magic = CloudIORouteController.mgc as String
        }
        requestBuilder.addHeader("CLOUD-KIT-MAGIC", magic)
        // The header carries the MD5 of the signed-in account's user id rather than the id itself.
        requestBuilder.addHeader("CLOUD-KIT-UHASH", MD5Utils2.md5OfString(CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.userId))

        val cloudRandomHost = CloudInterceptorUtil.findAnnotation(okhttpRequest, CloudRandomHost::class.java)
        if (cloudRandomHost != null) {

            //情况1：x-kit-process 没有且带有用户路由，使用用户路由的地址
            //情况2：否则使用集群下载域名
            val okhttpUrl = okhttpRequest.url
            val processValue: String? = okhttpUrl.queryParameter("x-kit-process")

            val cloudUserRoute1 = okhttpRequest.header("CLOUD-KIT-USER-ROUTE")
            var newUrl: HttpUrl? = null
            if (TextUtils.isEmpty(processValue) && !TextUtils.isEmpty(cloudUserRoute1)) {
                val gson = Gson()
                val cloudIORoute = gson.fromJson(cloudUserRoute1, CloudIORoute::class.java)

                if (cloudIORoute == null) {
                    CloudLog.error("CloudIORouteController", "getHttpRandomHost cloudUserRoute is empty")
                } else {
                    cloudUserRoute = CloudIORouteController.toBaseUrl(cloudIORoute.address)
                }

                // If the route JSON parsed to null, cloudUserRoute is still empty, so
                // toHttpUrlOrNull returns null and the URL is left as it is.
                newUrl = cloudUserRoute.toHttpUrlOrNull()

            } else if (CloudAppContext.serverConfig != null) {
                //集群下载域名
                val downloadServerAddress = CloudIORouteController.toBaseUrl(CloudAppContext.serverConfig!!.ioDownloadDomains)
                // This branch runs when x-kit-process is present or there is no route header, and
                // only if a server config exists.
                if (!TextUtils.isEmpty(downloadServerAddress)) {
                    newUrl = downloadServerAddress.toHttpUrlOrNull()
                }
            }

            if (newUrl != null) {
                val httpUrlBuilder = okhttpUrl.newBuilder()
                // For example, a base with scheme https, host b and port 8443 turns a request for
                // /files/1 on host a into /files/1 on b over https at port 8443.
                httpUrlBuilder.scheme(newUrl.scheme)
                httpUrlBuilder.host(newUrl.host)
                httpUrlBuilder.port(newUrl.port)
                val requestUrl = httpUrlBuilder.build()
                requestBuilder.url(requestUrl)
            } else {
                requestBuilder.url(okhttpUrl)
            }
        }
        val request = requestBuilder.build()
        return realChain.proceed(request)
    }
}
