// Stand-in for the network SDK's trace segment factory (com.heytap.trace, not in the tree): it starts a segment for a
// request (its url, method and host) when the request falls within the sampling rate (percent), with a new trace id.
package com.heytap.trace

import java.util.UUID
import kotlin.random.Random

object TraceSegmentFactory {
    class Builder(private val url: String, private val method: String, private val host: String?) {
        /** The request's segment, or null when it is not sampled. */
        fun sample(samplingRate: Int): TraceSegment? {
            if (Random.nextInt(100) >= samplingRate) return null
            return TraceSegment(UUID.randomUUID().toString().replace("-", ""), TraceLevel.DEFAULT.name).apply {
                methodName = method
                addAttachment("url", url)
                host?.let { addAttachment("host", it) }
            }
        }
    }

    fun build(url: String, method: String, host: String?) = Builder(url, method, host)
}
