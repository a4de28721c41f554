/*
 * An androidx.startup initializer that adds LocalPluginDownloader to PluginRegistry under the key
 * local_downloader, but only when it is handed an Application context. It returns true either way.
 */
package com.oplus.note.plugin.local

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginRegistry

/**
 * 注册本地插件下载器
 */
class InitializationProvider :Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG,"InitializationProvider","onCreate context is application ${context is Application}")
        if (context is Application){
            PluginRegistry.downloaders["local_downloader"] = LocalPluginDownloader
        }
        return true
    }

    /**
     * With an empty list there are no dependencies, so androidx.startup does not need to run any
     * other initializer before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
