/*
 * Serves WebView requests for Android resource URIs. The path left after the loader's matched
 * prefix is rebuilt into an android.resource URI and opened read-only through the content
 * resolver.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import com.oplus.note.logger.NoteLoggers

class AndroidResourcePathHandler(private val context: Context) : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse {
        val uri = Uri.parse("android.resource://$path")
        runCatching {
            val assetFileDescriptor = context.contentResolver.openAssetFileDescriptor(uri, "r", null)
            if (assetFileDescriptor != null) {
                return WebResourceResponse(null, null, assetFileDescriptor.createInputStream())
            }
            NoteLoggers.untitledLogger.log(Log.WARN, "AndroidResourcePathHandler", "open asset file fail!")
        }.onFailure {
            androidx.room.a_2.c("hand resource fail:", it, NoteLoggers.untitledLogger, 5, "AndroidResourcePathHandler")
        }
        // Reached on a null descriptor or a thrown error. The response is still non-null, so the
        // asset loader stops here with no data.
        return WebResourceResponse(null, null, null)
    }
}
