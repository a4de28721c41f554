/*
 * Provides a backup plugin that takes part in the host engine's lifecycle but saves no data. Each
 * callback only logs its name and the calling thread's name. Callbacks that must return a Bundle
 * return an empty one, except onPreview, which returns a new bundle holding the single flag
 * "preview_list_show_plugin_item" set to 0.
 */
package com.oplus.migrate.backuprestore.plugin

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.note.logger.NoteLoggers

class FavoriteBackupPlugin : BackupPlugin() {

    companion object {
        private const val TAG = "FavoriteBackupPlugin"
    }

    override fun onPreview(bundle: Bundle): Bundle {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPreview")
        // A fresh Bundle replaces the incoming one, so nothing the engine passes in is read or
        // echoed back.
        val bundle = Bundle()
        bundle.putInt("preview_list_show_plugin_item", 0)
        return bundle
    }

    override fun onPrepare(bundle: Bundle): Bundle? {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPrepare.  ${Thread.currentThread().name}")
        return Bundle()
    }

    override fun onCreate(
        context: Context,
        brPluginHandler: BRPluginHandler,
        config: BREngineConfig
    ) {
        // The base class gets the context, handler and config before anything else runs, matching
        // the order used by the note plugins.
        super.onCreate(context, brPluginHandler, config)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCreate, ${Thread.currentThread().name}")

    }

    /**
     * Only logs; no data is written here, so the engine receives nothing from this plugin during
     * backup.
     */
    override fun onBackup(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup. ${Thread.currentThread().name}")
    }

    override fun onDestroy(bundle: Bundle): Bundle? {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onDestroy. ${Thread.currentThread().name}")
        return Bundle()
    }

    override fun onPause(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPause. ${Thread.currentThread().name}")
    }

    override fun onContinue(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onContinue. ${Thread.currentThread().name}")
    }

    override fun onCancel(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCancel. ${Thread.currentThread().name}")
    }
}
