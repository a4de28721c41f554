/*
 * When the client enables speed limiting, wraps the request body and response body in
 * speed-tracking wrappers. Both wrappers share the client's speedDispatcher detector and manager.
 * Otherwise the request passes through untouched.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.SpeedRequestBody
import com.heytap.okhttp.extension.speed.SpeedResponseBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class SpeedLimitInterceptor(val client: OkHttpClient) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // With speed limiting off, the chain proceeds with the original request and no wrapping.
        if (!client.enableSpeedLimit()) {
            return (chain as RealInterceptorChain).proceed(chain.request())
        }
        chain as RealInterceptorChain
        var request = chain.request()
        val body = request.body
        // A request without a body, such as a GET, proceeds unchanged. Otherwise it is rebuilt
        // with the same method, so only the body is replaced.
        if (body != null) {
            val tmpRequest = request.newBuilder()
            val speedRequestBody = SpeedRequestBody(
                body,
                client.speedDispatcher.speedDetector,
                client.speedDispatcher.speedManager
            )
            tmpRequest.method(request.method, speedRequestBody)
            request = tmpRequest.build()
        }
        var response = chain.proceed(request)
        val responseBody = response.body
        // The response body is wrapped so that reads by the caller go through SpeedResponseBody.
        if (responseBody != null) {
            val tmpRsp = response.newBuilder()
            val speedResponseBody = SpeedResponseBody(
                responseBody,
                client.speedDispatcher.speedDetector,
                client.speedDispatcher.speedManager
            )
            tmpRsp.body(speedResponseBody)
            response = tmpRsp.build()
        }
        return response
    }
}
