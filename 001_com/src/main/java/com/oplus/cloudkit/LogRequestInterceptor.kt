/*
 * An OkHttp interceptor that copies each request's headers and body into local strings, then
 * forwards the same request unchanged and returns its response.
 */
package com.oplus.cloudkit

import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class LogRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始请求
        val originalRequest = chain.request()
        // 读取请求头
        val requestHeaders = originalRequest.headers.toString()

        // 读取请求体
        val buffer = Buffer()
        // The body is written into a separate Buffer. A request without a body writes nothing into
        // it.
        originalRequest.body?.writeTo(buffer)
        val requestBody = buffer.readString(Charset.forName("UTF-8"))
        // 继续处理请求并获取响应
        return chain.proceed(originalRequest)
    }
}
