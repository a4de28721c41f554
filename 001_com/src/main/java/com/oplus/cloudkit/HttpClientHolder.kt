/*
 * Holds one process-wide OkHttpClient, built once on first access, with a request-logging
 * interceptor and 30-second connect, read and write timeouts.
 */
package com.oplus.cloudkit

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientHolder {

    val httpClient: OkHttpClient

    init {
        httpClient = OkHttpClient.Builder()
            .addInterceptor(LogRequestInterceptor())
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }


}
