/*
 * Fetches the paint plugin apk from another app's content provider and writes it as
 * galnolia_plugin.apk inside the given directory. download only works on builds whose TBL_PLUGIN
 * is galnolia_plugin, and only when that provider resolves. It then opens a read-only descriptor
 * for a URI that carries majorVersion, copies it, and marks the result read-only. Each failure
 * along the way is logged and returned as false.
 */
package com.oplus.note.plugin.paint

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import com.nearme.note.util.TblSdkInvoker
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.plugin.PluginDownloader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.system.measureTimeMillis

object PaintPluginDownloader : PluginDownloader {
    internal val pluginProviderUri =  "content://com.oplus.paintplugin.pluginprovider".toUri()
    override fun getPluginVersion(): Int {
        return -1
    }

    override fun download(context: Context, file: File, majorVersion: Int?): Boolean {
        if(BuildConfig.TBL_PLUGIN != "galnolia_plugin"){
            return false
        }
        val authority = "com.oplus.paintplugin.pluginprovider"
        val contentResolver = context.contentResolver
        // Checking the provider first turns a missing provider app into a logged false before any
        // file work begins.
        val resolved = context.packageManager.resolveContentProvider(authority, 0)
        if (resolved == null) {
            NoteLoggers.untitledLogger.error(
                "PaintPluginDownLoader",
                "Content provider with authority '$authority' not found. Is the required application installed?"
            )
            return false
        }
        with(File(file,"galnolia_plugin.apk")){
            // Inside with, file is still the directory parameter, not the apk, so this creates the
            // parent directory that the apk goes into.
            if (!file.exists()) {
                file.mkdirs()
            }
            return try {
                NoteLoggers.untitledLogger.log(Log.DEBUG,"PaintPluginDownLoader","copyPluginFile start ${file.name}")
                // majorVersion is put into the query text as is, so a null value is sent as the
                // word null.
                val filePathUri = Uri.withAppendedPath(pluginProviderUri, "read_plugin_file?majorVersion=$majorVersion")
                NoteLoggers.intervalLogger.d("PaintPluginDownLoader","Copying plugin file from: $filePathUri to: ${this.name}")
                // A previous successful run left the apk read-only; making it writable again lets
                // outputStream overwrite it.
                if (this.exists() && !this.canWrite()) {
                    this.setWritable(true)
                }
                val timeTaken = measureTimeMillis {
                    // A null descriptor becomes a FileNotFoundException, so it reaches the same
                    // catch as every other failure.
                    contentResolver.openFileDescriptor(filePathUri, "r")?.use { pfd ->
                        FileInputStream(pfd.fileDescriptor).use { input ->
                            this@with.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                    } ?: throw FileNotFoundException("ContentResolver.openFileDescriptor returned null for URI: $filePathUri")
                }
                this@with.setReadOnly()
                NoteLoggers.untitledLogger.log(Log.DEBUG,"PaintPluginDownLoader","Plugin file copied successfully to: ${this@with.name} timeTaken:$timeTaken")
                true
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error("PaintPluginDownLoader", "Plugin file copied failed: ${e.message}",)
                false
            }
        }
    }

    override fun registerCallback(callback: TblSdkInvoker) {
    }

    override fun initialize(app: Application) {
    }
}
