/*
 * Before each call proceeds, renders the request headers as a string and copies any request body
 * into an okio buffer, reading it back as UTF-8 text.
 */
package com.oplus.note.downloader.core

import java.io.IOException
import java.nio.charset.Charset
import java.util.Objects
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 读取请求的headers和body
 */
internal class RequestBodyLogInterceptor(private val downloader: SkinDownloader) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Objects.toString(request.headers)
        request.body?.let {
            Buffer().apply {
                it.writeTo(this)
                readString(Charset.forName("UTF-8"))
            }
        }
        // The request is passed on as it was received, so this interceptor does not change what is
        // sent.
        return chain.proceed(request)
    }

}
