/*
 * Supplies the plugin apk bundled in the app's assets. On builds whose TBL_PLUGIN is
 * tblwebview_plugin, it reports a fixed version and copies the asset into the target file. On
 * other builds, it reports -1 and refuses to copy. A failed copy is logged and returned as false
 * instead of being thrown.
 */
package com.oplus.note.plugin.local

import android.app.Application
import android.content.Context
import android.util.Log
import com.nearme.note.util.TblSdkInvoker
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginDownloader
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File

object LocalPluginDownloader : PluginDownloader {

    override fun getPluginVersion(): Int {
        return if(BuildConfig.TBL_PLUGIN == "tblwebview_plugin"){
            700072
        }else{
            -1
        }
    }

    override fun download(context: Context, file: File, majorVersion: Int?): Boolean {
        if(BuildConfig.TBL_PLUGIN != "tblwebview_plugin"){
            return false
        }
        return runCatching {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "LocalPluginDownloader",
                "copyTBLFile start $file"
            )
            // The asset is streamed into the target file, which outputStream creates or truncates.
            // Each use block closes its stream even when a read or write throws.
            context.assets.open("com.heytap.tbl.webview_700072.apk").use {
                BufferedInputStream(it).use { bis ->
                    BufferedOutputStream(file.outputStream()).use { output ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        // read returns -1 at the end of the asset, which ends the loop. A short
                        // read writes only bytesRead bytes, for example 300 of the 1024.
                        while (bis.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()
                    }
                }
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "LocalPluginDownloader",
                "copyTBLFile success $file"
            )
            true
        }.onFailure {
            NoteLoggers.untitledLogger.errorWithThrowable(
                "LocalPluginDownloader",
                "copyTBLFile e: " + it.message,
                it
            )
        }.getOrDefault(false)
    }

    override fun registerCallback(callback: TblSdkInvoker) {
    }

    override fun initialize(app: Application) {
    }
}
