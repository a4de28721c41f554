/*
 * Handles a tap on a style row. A summary already in downloadProgress is ignored. A summary
 * without detail is downloaded after network checks. A downloaded summary is applied: it is
 * reported to statistics and stripped of its ordering prefix. It is then set as the editor's font,
 * posted to currentFontFamily and stored as currentFontName. Finally the list rebinds and the
 * window closes.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.util.Log
import android.view.View
import android.widget.Toast
import com.nearme.note.util.NetworkUtils
import com.oplus.note.baseres.R
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack

class StyleItemClickListener(
    val adapter: RichTextStyleListPopWindow.StyleAdapter,
    val viewHolder: RichTextStyleListPopWindow.StyleAdapter.StyleViewHolder,
    val popWindow: RichTextStyleListPopWindow,
    val itemView: View
) : View.OnClickListener {
    override fun onClick(it: View) {
        // getOrNull turns a stale or NO_POSITION index into null. A null item only reaches the
        // log, and nothing else happens.
        val item = adapter.styles.getOrNull(viewHolder.bindingAdapterPosition)
        if (item != null) {
            val logger = NoteLoggers.untitledLogger
            logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "item is  isDownloaded  : ${item.hasDetail()}")

            val map = adapter.downloadProgress
            // An entry here means a download is already under way, since one is added before each
            // download starts. Repeat taps return at this point.
            if (map.containsKey(item)) {
                logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "item is downloading: ${item.id}")
                return
            }
            // A style that is not downloaded yet is fetched first instead of being applied
            if (!item.hasDetail()) {
                val window = popWindow
                val summary = item
                // With no network, the code returns before adding a map entry, so a later tap
                // tries again.
                if (!NetworkUtils.isNetworkConnected(window.context)) {
                    Toast.makeText(
                        window.context,
                        R.string.network_unavailable,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Mobile data only triggers a warning, and the download still goes ahead.
                if (NetworkUtils.isMobileDataConnected(window.context)) {
                    Toast.makeText(
                        window.context,
                        R.string.not_wlan_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The entry is added before the download starts, so any further tap is caught by
                // the check above.
                map[summary] = 0
                val downloadCallback = RichTextStyleListPopWindow.DownloadCallback(
                    adapter,
                    summary,
                    window
                )
                // Reports 0 of 100 to the callback before the download begins, so progress starts
                // from zero.
                downloadCallback.onProgress(0, 100)
                DoodleStyleHelper.downloadSummary(summary, downloadCallback, true)
                logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "   downParaStyle")
                return
            }
        }
        val styleWindow = popWindow
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "onItemClick item: ${item?.id}.")
        if (item != null) {
            val styleId = item.id
            val context = styleWindow.context
            // A null context skips only the statistics event, and the style is still applied.
            if (context != null) {
                OplusTrack.onCommon(
                    context,
                    "2001027",
                    "event_rich_text_function_use",
                    hashMapOf(
                        "function" to "font_style",
                        "style" to styleId
                    )
                )
            }
            // Drop the leading ordering prefix such as "1-"
            val textStyleId = "^[1-5]-".toRegex().replaceFirst(styleId, "")
            // Ids containing "Default" set an empty font name, but currentFontFamily and
            // currentFontName still get the stripped id. For example, "2-Default" gives
            // textStyleId "Default" and fontName "".
            val fontName = if (textStyleId.contains("Default")) "" else textStyleId
            // Without a view model, neither the font nor currentFontFamily changes.
            // currentFontName is still set and the window still closes. The prefix regex removes
            // only "1-" to "5-" at the start, so "3-Serif" becomes "Serif" and "6-Serif" stays as
            // it is.
            val richToolPanelViewModel = styleWindow.viewModel
            if (richToolPanelViewModel != null) {
                var richTextView = richToolPanelViewModel.richTextView
                richTextView?.setFontFamily(fontName)
            }
            if (richToolPanelViewModel != null) {
                richToolPanelViewModel.currentFontFamily?.postValue(textStyleId)
            }
            logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "updateStyle textStyleId $textStyleId")
            styleWindow.currentFontName = textStyleId
            // Rebinds every row after currentFontName changes.
            styleWindow.adapter?.notifyDataSetChanged()
            // Dismissal comes after the rebind request.
            styleWindow.dismiss()
        }
    }
}
