/*
 * Wraps a request in a trace segment built from the URL and the Host header, then sampled at the
 * configured rate. An unsampled request goes straight to the chain. A sampled one gets traceId and
 * level headers, and the server IP, end time and status are recorded from the response or from the
 * exception, which is rethrown. The finally block always hands the segment to the upload manager
 * and swallows reporting failures.
 */
package com.heytap.trace

import com.heytap.common.util.TimeProvider
import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.okhttp.trace.TraceSettingStore

import java.io.IOException

import kotlin.jvm.functions.Function1

class TraceInterceptor(
    private val settings: TraceSettingStore
) : TraceClient, RequestTracer {
    /**
     * One upload manager is created per interceptor and built from the same settings store.
     */
    private val uploader: TraceUploadManager = TraceUploadManager(settings)

    override fun getSamplingRate(): Int = settings.samplingRate

    override fun reportSegment(segment: TraceSegment) {
        uploader.uploadSegment(segment)
    }

    /** Traces an HTTP DNS server request (the same request type) through [intercept]. */
    @Throws(IOException::class)
    override fun trace(request: NetRequest, call: () -> IResponse): IResponse =
        intercept(request, object : Function1<IRequest, IResponse> {
            // The IRequest passed in is ignored; the captured call alone produces the response.
            override fun invoke(p1: IRequest): IResponse = call()
        })

    @Throws(IOException::class)
    override fun intercept(
        request: IRequest,
        chain: Function1<IRequest, IResponse>
    ): IResponse {
        // setting当前采样率
        val segment = with(TraceSegmentFactory) {
            val host = request.header["Host"]
            // The method is always recorded as "GET". A null result after sampling means the
            // request is not traced.
            build(request.url, "GET", host).sample(settings.samplingRate)
        }
        if (segment == null)
            return chain(request)

        try {
            // Headers are written before the chain runs so the downstream request carries them;
            // null values become empty strings.
            request.header["traceId"] = segment.traceId ?: ""
            request.header["level"] = segment.level ?: ""

            val response = chain(request)
            // The targetIp config value is read from the response and becomes an empty string when
            // absent.
            segment.setServerIp((response.config("targetIp") as String?) ?: "")
            segment.endTime = TimeProvider.currentTimeMillis()
            segment.status = response.code.toString()
            return response
        } catch (e: IOException) {
            segment.endTime = TimeProvider.currentTimeMillis()
            segment.status = "error"
            segment.errorMsg = e.toString()
            throw e
        } catch (e: RuntimeException) {
            segment.endTime = TimeProvider.currentTimeMillis()
            segment.status = "error"
            segment.errorMsg = e.toString()
            throw e
        } finally {
            // Failures while reporting are swallowed so they cannot replace the returned response
            // or the exception being rethrown. A Throwable that is neither IOException nor
            // RuntimeException skips both catch blocks and is reported without an end time or
            // status.
            try {
                reportSegment(segment)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }
}
