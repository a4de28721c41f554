/*
 * An androidx.startup initializer that registers PaintPluginDownloader in PluginRegistry under
 * galnolia_paint_downloader, only when it is given an Application context. It always reports true.
 */
package com.oplus.note.plugin.paint

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginRegistry

// 提供Sunia作为外部下载器
class PaintPluginInitializer :Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG,"PaintPluginInitializer","onCreate context is application ${context is Application}")
        if (context is Application){
            PluginRegistry.downloaders["galnolia_paint_downloader"] = PaintPluginDownloader
        }
        return true
    }

    /**
     * An empty list means this initializer waits on no other initializer.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
