/*
 * Rewrites each request that is not excluded so its scheme, host and port come from the
 * function-scope addresses kept by CloudAcrossProcSpMgr. A URL containing cloudkit-support uses
 * the support address, and any other URL uses the api address. If the stored data or its address
 * is missing, or the chosen address does not parse as an HTTP URL, no network call is made.
 * Instead buildResponse returns a made-up HTTP 200 whose JSON body carries error code 100009 or
 * 100010.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor

import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * 按功能域返回的地址替换请求的 Host
 */
class CloudReplaceHostInterceptor : CloudResponseInterceptor() {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 排除特定的接口调用请求
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            val okhttpRequest = (chain as RealInterceptorChain).request()
            return chain.proceed(okhttpRequest)
        }
        val realChain = chain as RealInterceptorChain

        val request = realChain.request()
        CloudLog.info(TAG, "originalRequest url:" + request.url)

        val functionScopeRsp: FunctionScopeRsp? = CloudAcrossProcSpMgr.getFunctionScopeRsp()
        if (functionScopeRsp == null) {
            CloudLog.error(TAG, "functionScopeRsp is null")
            // The failure reaches callers as a 200 with an error code in the body, so they must
            // check the body code, not the HTTP status.
            return buildResponse(request, errorResponse(100009, "functionScopeRsp is null"))
        } else {
            if (functionScopeRsp.httpAddr == null) {
                CloudLog.error(TAG, "httpAddr is null")
                return buildResponse(request, errorResponse(100009, "httpAddr is null"))
            }
        }
        val originalUrl = request.url
        val httpHost = functionScopeRsp.httpAddr
        var newUrl: String? = httpHost.api
        if (originalUrl.toString().contains("cloudkit-support")) {
            // This is a plain substring test on the whole URL, so the text in the path or query
            // also picks the support address.
            newUrl = httpHost.support
        }
        CloudLog.info(TAG, "originalRequest url:" + request.url + " newUrl:" + newUrl + " httpHost: " + functionScopeRsp.httpAddr)

        val requestBuilder = request.newBuilder()
        val urlForBuilder = request.url

        // The chosen address must be non-null here or this throws, and toHttpUrlOrNull gives null
        // for text that is not an http or https URL.
        val newBaseUrl: HttpUrl? = newUrl!!.toHttpUrlOrNull()

        if (newBaseUrl == null) {
            CloudLog.error(TAG, "newBaseUrl is null")
            return buildResponse(request, errorResponse(100010, "newBaseUrl is null"))
        }

        val httpUrlBuilder = urlForBuilder.newBuilder()
        httpUrlBuilder.scheme(newBaseUrl.scheme)
        httpUrlBuilder.host(newBaseUrl.host)
        httpUrlBuilder.port(newBaseUrl.port)
        val requestUrl = httpUrlBuilder.build()
        requestBuilder.url(requestUrl)
        val requestLatest = requestBuilder.build()
        return realChain.proceed(requestLatest)
    }

    companion object {
        private const val TAG = "CloudReplaceHostInterceptor"

        @JvmStatic
        fun errorResponse(code: Int, errMsg: String): CloudBaseResponse<Any> {
            val response = CloudBaseResponse<Any>()
            response.code = code
            response.data = null
            // For example, code 100009 with message httpAddr is null gives errmsg "error reason:
            // httpAddr is null" and null data.
            response.errmsg = "error reason: $errMsg"
            return response
        }
    }

}
