/*
 * Wraps each request in a trace segment unless its attach info asks for level NONE. The segment is
 * named from the URL, method and Host header and created with the uploader's sample ratio; when
 * none is returned, the request proceeds untraced. On success the segment gets timings, server IP,
 * end time and status code. When an IOException or RuntimeException propagates, it gets an error
 * status and message instead. The finally block always logs and reports the segment and only logs
 * a reporting failure.
 */
package com.heytap.okhttp.trace

import com.heytap.common.HttpDnsLogger
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.util.TimeProvider
import com.heytap.trace.AppTraceClient
import com.heytap.trace.TraceClient
import com.heytap.trace.TraceLevel
import com.heytap.trace.TraceManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * This interceptor creates a trace segment for the request, adds the trace headers
 * and reports the segment once the request has finished.
 */
class TraceInterceptor(val logger: HttpDnsLogger?, appTraceClient: AppTraceClient?) : Interceptor {

    val uploader: TraceClient? = appTraceClient

    override fun intercept(chain: Interceptor.Chain): Response {

        // Any chain that is not a RealInterceptorChain makes this cast throw ClassCastException.
        val realChain = chain as RealInterceptorChain
        val originRequest = realChain.request
        val builder = originRequest.newBuilder()
        val attributes = originRequest.tag(RequestAttachInfo::class.java)
        val traceLevel = attributes?.traceLevel ?: TraceLevel.DEFAULT
        // A missing attach info means DEFAULT, which is still traced here, though fillTraceSegment
        // later adds nothing for it.
        if (traceLevel == TraceLevel.NONE) {
            return realChain.proceed(builder.build())
        }
        val segmentName = TraceManager.buildSegmentName(
                originRequest.url.toString(), originRequest.method, originRequest.header("Host"))
        val traceSegment = TraceManager.newSegment(segmentName, uploader?.sampleRatio())
                ?: return realChain.proceed(builder.build())

        // store the trace id on the call
        realChain.call.b_3.k = traceSegment.traceId

        logger?.let { it1 -> it1.log("AppTrace", "appTrace  traceId =  ${traceSegment.traceId}") }

        try {
            // keepAlive defaults to true when no attach info is tagged.
            val keepAlive = originRequest.tag(RequestAttachInfo::class.java)?.keepAlive ?: true

            // Add traceId and level to header if keepAlive is true
            builder.apply {
                if (keepAlive) {
                    a("traceId", traceSegment.traceId ?: "")
                    a("level", traceSegment.level ?: "")
                }
            }

            val response = realChain.proceed(builder.build())

            // This runs only after proceed returns, so the call's timings are complete; failed
            // requests skip it.
            TraceHelper.fillTraceSegment(traceSegment, realChain.call)
            traceSegment.serverIp = originRequest.tag(RequestAttachInfo::class.java)?.targetIp ?: ""

            traceSegment.endTime = TimeProvider.currentTimeMillis()
            traceSegment.status = response.code.toString()
            return response
        } catch (e: IOException) {
            traceSegment.endTime = TimeProvider.currentTimeMillis()
            traceSegment.status = "error"
            traceSegment.errorMsg = e.toString()
            throw e
        } catch (e: RuntimeException) {
            traceSegment.endTime = TimeProvider.currentTimeMillis()
            traceSegment.status = "error"
            traceSegment.errorMsg = e.toString()
            throw e
        } finally {
            logger?.let { it1 -> it1.log("AppTrace", "upload com.heytap.trace-> $traceSegment") }
            // A reporting failure is only logged, so it never replaces the returned response or
            // the original exception.
            try {
                uploader?.reportSegment(traceSegment)
            } catch (e: Throwable) {
                logger?.let { it1 -> it1.log("AppTrace", "upload error ", e) }
            }
        }

    }
}
