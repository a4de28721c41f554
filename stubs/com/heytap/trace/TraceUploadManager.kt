// Stand-in for the network SDK's trace uploader (outside SDK, not in the tree). The trace server
// is not rebuilt: a reported segment joins its batch, and the batch is sent nowhere. It is made for the trace
// settings it uploads under.
package com.heytap.trace

import com.heytap.okhttp.trace.TraceSettingStore

class TraceUploadManager(private val settings: TraceSettingStore) {
    @JvmOverloads
    fun uploadSegment(segment: TraceSegment, batch: MutableList<TraceSegment> = ArrayList()) {
        batch.add(segment)
    }
}
