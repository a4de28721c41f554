/*
 * One shared instance, built on first use, holds a bounded byte-array queue.
 */
package com.oplus.note.speech.azure.api.manager.record

import java.util.concurrent.LinkedBlockingQueue

class RecordCache {

    /**
     * The bound counts arrays, not bytes.
     */
    private val cacheQueue =
        LinkedBlockingQueue<ByteArray>(1024)

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RecordCache()
        }
    }
}
