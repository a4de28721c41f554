/*
 * The class adds up the byte sizes of the files being uploaded and turns a shared uploaded-byte
 * counter into a percentage for every registered listener.
 */
package com.nearme.note.activity.richedit.h5Share

import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.atomic.AtomicLong

class UploadManager {
    private val listeners = mutableListOf<ProgressListener>()
    private var totalFileSize = 0L

    fun addListener(listener: ProgressListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ProgressListener) {
        listeners.remove(listener)
    }

    fun setFileSize(length: Long) {
        // Sizes are added rather than replaced, so several files share one total, and nothing in
        // this class resets it.
        totalFileSize += length
        NoteLoggers.getUntitledLogger()
            .d("UploadManager") { "share as h5 totalFileSize: $totalFileSize" }
    }

    fun addUploadedSize(uploadedBytes: AtomicLong) {
        // Multiplying before dividing keeps precision; for example, 2500 of 10000 bytes gives 25,
        // and fractions are truncated.
        val progress = (uploadedBytes.get() * 100 / totalFileSize).toInt()
        listeners.forEach { it.onTotalProgress(progress) }
    }
}
