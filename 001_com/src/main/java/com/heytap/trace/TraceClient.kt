/*
 * Contract for a tracing client. It exposes a sampling rate and a way to report a finished
 * segment. Its intercept method receives a request and a chain function that produces the
 * response, and it may throw IOException.
 */
package com.heytap.trace

import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse

import java.io.IOException

import kotlin.jvm.functions.Function1

interface TraceClient {
    fun getSamplingRate(): Int

    fun reportSegment(segment: TraceSegment)

    @Throws(IOException::class)
    fun intercept(
        request: IRequest,
        chain: Function1<IRequest, IResponse>
    ): IResponse
}
