// Stand-in for the network SDK's trace uploader (outside SDK, not in the tree). The trace server
// is not rebuilt: a reported segment joins its batch, and the batch is sent nowhere.
package com.heytap.trace

class TraceUploadManager {
    @JvmOverloads
    fun uploadSegment(segment: TraceSegment, batch: MutableList<TraceSegment> = ArrayList()) {
        batch.add(segment)
    }
}
