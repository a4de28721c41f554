/*
 * Handles a tap on a paragraph-style row. Taps are ignored when the panel has no group or the
 * style is already downloading. If the style lacks its detail, a download is started; otherwise
 * the style is applied to the rich text view. A style is put into the adapter's progress map
 * before its download starts, and the same map check turns away repeat taps.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.view.View
import android.widget.Toast
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.NetworkUtils
import com.oplus.note.baseres.R
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleAdapter
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleAdapter.StyleViewHolder
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel.StyleDownloadCallback

class ToolbarItemClickListener(
    private val panel: ToolbarTextBlockPanel,
    private val adapter: StyleAdapter,
    private val holder: StyleViewHolder,
    private val view: View,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (panel.groupId.isEmpty()) return
        // getOrNull turns a missing position, such as -1 for an unbound holder, into null.
        val item = adapter.styleList.getOrNull(holder.bindingAdapterPosition)
        if (item != null && adapter.downloadProgress.containsKey(item)) {
            NoteLoggers.untitledLogger.debug("ToolbarTextBlockPanel", "item is downloading: ${item.id}")
            return
        }

        // A null item gives null here, not false, so it skips the download and goes on to the
        // style branch.
        if (item?.hasDetail() == false) {
            if (!NetworkUtils.isNetworkConnected(panel.context)) {
                Toast.makeText(panel.context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                return
            } else if (NetworkUtils.isMobileDataConnected(panel.context)) {
                Toast.makeText(panel.context, R.string.not_wlan_toast, Toast.LENGTH_SHORT).show()
            }

            // The entry is put in the map before the download starts, so a second tap in the
            // meantime stops at the map check above.
            adapter.downloadProgress[item] = 0
            val downloadTask = StyleDownloadCallback(panel.styleAdapter, item, panel)
            // Reporting 0 of 100 shows the row at 0% before any bytes arrive.
            downloadTask.onProgress(0, 100)
            DoodleStyleHelper.downloadSummary(item, downloadTask, true)

            AppExecutors.getInstance().executeCommandInDiskIO(androidx.room.b(item, 14))
            return
        }

        NoteLoggers.untitledLogger.debug("ToolbarTextBlockPanel", "onItemClick item: ${item?.id}.")
        if (item != null && panel.groupId.isNotEmpty()) {
            val rule = Regex("")
            val id = item.id
            // An empty pattern matches at the start and is replaced by nothing, so style is the
            // same as the item's id.
            val style = rule.replaceFirst(id, "")
            when (panel.groupId) {
                "title", "small_title", "subtitle" -> {
                    // Any id containing "Default" clears the paragraph style by passing an empty
                    // string.
                    val effectiveStyle = if (style.contains("Default")) "" else style

                    panel.viewModel?.richTextView?.setParagraphStyle(effectiveStyle)
                }
                "body_text", "block_quote" -> {
                    val effectiveStyle = if (style.contains("Default")) "" else style

                    panel.viewModel?.richTextView?.setParagraphStyle(effectiveStyle)
                }
                else -> return
            }
        }
    }
}
