/*
 * Moves requests to a new host when the server answers with a body code of 301, then keeps that
 * host for every later request. The first call goes out as is. If the HTTP status is 200 and the
 * parsed body code is 301, the data string becomes the new host, is stored in a process-wide
 * field, and the request is sent again to it. After that, intercept skips the check and rewrites
 * each request's host straight from that field.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class CloudCode301Interceptor : CloudPreParseInterceptor() {

    companion object {
        /**
         * Shared by all instances and threads, and volatile so that a host written after one 301
         * is seen by other request threads.
         */
        @JvmField
        @Volatile
        var sHost_301_ReTurned: String? = null
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val request = realChain.request()

        //如果Host已经被重定向，则自动处理所有请求
        if (!TextUtils.isEmpty(sHost_301_ReTurned)) {
            CloudLog.info("Interceptor.Code301", "sHost_301_ReTurned not null, all request need to replace host:$sHost_301_ReTurned")
            val cacheHost = sHost_301_ReTurned
            val urlBuilder = request.url.newBuilder()
            // Only the host changes; scheme, port, path and query stay, so a request for /sync on
            // host a goes to /sync on the cached host.
            urlBuilder.host(cacheHost!!)
            val requestUrl = urlBuilder.build()
            val newRequestBuild = request.newBuilder()
            newRequestBuild.url(requestUrl)
            return realChain.proceed(newRequestBuild.build())
        }

        //获取新的 host ，同时替换request
        val response = realChain.proceed(request)

        // The 301 is in the JSON body's code field, so only HTTP 200 responses are checked and
        // other statuses pass through untouched.
        if (HttpURLConnection.HTTP_OK == response.code) {
            val responseType = object : TypeToken<CloudBaseResponse<Any>>() {}.type
            val responseBean: CloudBaseResponse<Any>? = preParseResponse(response, responseType)
            if (responseBean != null && 301 == responseBean.code) {
                val responseTypeString = object : TypeToken<CloudBaseResponse<String>>() {}.type
                // The body is parsed a second time, with String data, to read the new host.
                val dataResponseBean: CloudBaseResponse<String>? = preParseResponse(response, responseTypeString)
                val newHost: String? = if (dataResponseBean == null) "" else dataResponseBean.data

                CloudLog.info("Interceptor.Code301", "Server return 301 need to replace host and replay request, newhost is: $newHost")
                if (!TextUtils.isEmpty(newHost)) {
                    sHost_301_ReTurned = newHost

                    val oldOkhttpRequest = request
                    val oldUrl = oldOkhttpRequest.url
                    val urlBuilder = oldUrl.newBuilder()
                    urlBuilder.host(newHost!!)
                    val requestUrl = urlBuilder.build()
                    val newRequestBuild = oldOkhttpRequest.newBuilder()
                    newRequestBuild.url(requestUrl)
                    val newRequest = newRequestBuild.build()

                    //用新的 host 重新发起请求，并关闭旧的 response
                    val newResponse = realChain.proceed(newRequest)
                    // The first response is closed only on this path and only after the new
                    // request returns; otherwise it goes back to the caller.
                    response.close()

                    CloudLog.info("Interceptor.Code301", "send new request after replace hosturl")
                    return newResponse
                }
            }
        }
        return response
    }
}
