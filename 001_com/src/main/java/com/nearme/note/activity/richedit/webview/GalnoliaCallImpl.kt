package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginRegistry
import java.io.File

/**
 * Brings the handwriting engine's plugin into the folder that the doodle engine loads it from
 * (`plugins/paint` under the code cache), through the paint plugin downloader.
 */
object GalnoliaCallImpl {

    internal fun refreshGalnoliaPlugin(context: Context, callback: WVNoteViewEditFragment.GalnoliaPluginCopyCallback) {
        callback.onCopyStart()
        val downloader = PluginRegistry.downloaders["galnolia_paint_downloader"]
        val copied = downloader?.download(context, File(context.codeCacheDir, "plugins/paint"), null) == true
        NoteLoggers.untitledLogger.d("GalnoliaCallImpl", "refreshGalnoliaPlugin copied=$copied")
        if (copied) {
            callback.onCopySuccess()
        } else {
            callback.onCopyError(if (downloader == null) "no paint plugin downloader" else "plugin copy failed")
        }
    }
}
