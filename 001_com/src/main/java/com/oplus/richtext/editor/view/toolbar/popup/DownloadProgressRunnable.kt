/*
 * Applies one download progress report to the style list popup. It records the percentage in the
 * adapter's downloadProgress map, updates the matching row if that row currently has a view
 * holder, and shows a low-storage toast. The adapter and the window are read through references
 * held by the callback. When either reference returns null, that part of the work is skipped.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.widget.Toast
import com.nearme.note.util.FileUtil
import com.oplus.note.baseres.R
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.logger.NoteLoggers

class DownloadProgressRunnable(
    val callback: RichTextStyleListPopWindow.DownloadCallback,
    val downloaded: Long,
    val total: Long
) : Runnable {

    override fun run() {
        val downloadCallback = callback
        val adapter = downloadCallback.adapterRef.get()
        val downloadedSize = downloaded
        val totalSize = total
        if (adapter != null) {
            val info = downloadCallback.summary
            // Integer percentage of downloaded over total. For example, 30 of 120 gives 3000 / 120
            // = 25.
            val progress = (downloadedSize * 100 / totalSize).toInt()
            val map = adapter.downloadProgress
            val indexOf = adapter.styles.indexOf(info)
            // The value is stored before the view lookup, so the map keeps the progress even when
            // the row has no holder. That happens when indexOf is -1 or the row is off screen.
            map[info] = progress
            val viewHolder = adapter.popWindow.styleListView.findViewHolderForAdapterPosition(indexOf)
            if (viewHolder != null) {
                val logger = NoteLoggers.untitledLogger
                logger.log(3, "RichTextStyleListPopWindow", "onProgress on ui  $progress,position:$indexOf\uff0cit:$viewHolder")
                (viewHolder as RichTextStyleListPopWindow.StyleAdapter.StyleViewHolder).setProgress(progress)
            }
        }
        // A report of 0 downloaded bytes skips the storage check. The 0 of 100 report sent when a
        // download starts is one such case.
        if (downloadedSize > 0) {
            val window = downloadCallback.windowRef.get()
            // The toast shows if either the doodle directory or general storage lacks room for the
            // total size.
            if (window != null && (FileUtil.isStorageNotEnough(
                    DoodleStyleHelper.doodleDir,
                    totalSize
                ) || FileUtil.isStorageNotEnough(totalSize.toInt()))
            ) {
                Toast.makeText(
                    window.context,
                    R.string.insufficient_storage_please_clear_retry,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
