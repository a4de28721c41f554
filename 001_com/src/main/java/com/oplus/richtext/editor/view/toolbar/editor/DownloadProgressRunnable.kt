/*
 * Handles one download progress step for a paragraph style. It stores the percentage in the
 * adapter's progress map and posts a progress update to that style's row if the row is on screen.
 * Once some bytes have arrived, it shows a toast if storage looks too small for the file. The
 * adapter and the panel are both reached through the callback's references, so each step is
 * skipped once its target is gone.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.widget.Toast
import com.nearme.note.activity.richedit.webview.ProgressUpdateRunnable
import com.nearme.note.util.FileUtil
import com.oplus.note.baseres.R
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleDownloadCallback

class DownloadProgressRunnable(
    private val downloadTask: StyleDownloadCallback,
    private val downloadedBytes: Long,
    private val totalBytes: Long,
) : Runnable {
    override fun run() {
        // The percentage uses integer division, so 250 of 1000 bytes gives 25, and 999 of 1000
        // gives 99.
        downloadTask.adapterRef.get()?.let { adapter ->
            val position = (downloadedBytes * 100 / totalBytes).toInt()
            val summary = downloadTask.summary
            adapter.downloadProgress[summary] = position
            // indexOf returns -1 for a style not in the list, and the view holder lookup then
            // gives null, so no update is posted.
            val positionAt = adapter.styleList.indexOf(summary)
            val viewHolder = downloadTask.panelRef.get()?.recyclerView?.findViewHolderForAdapterPosition(positionAt)
            if (viewHolder != null) {
                downloadTask.panelRef.get()?.post(ProgressUpdateRunnable(position, viewHolder))
            }
        }

        // Two checks run: one against the doodle directory and one with only the size, and either
        // one shows the toast.
        if (downloadedBytes > 0) {
            downloadTask.panelRef.get()?.let {
                val doodleDir = DoodleStyleHelper.doodleDir
                val notEnoughSpace =
                    FileUtil.isStorageNotEnough(doodleDir, totalBytes)
                val notEnoughSpaceForTmp = FileUtil.isStorageNotEnough(totalBytes.toInt())
                if (notEnoughSpace || notEnoughSpaceForTmp) {
                    Toast.makeText(
                        it.context,
                        R.string.insufficient_storage_please_clear_retry,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
