/*
 * Serves font files straight from /system/fonts/, using the path left after the matched URL prefix
 * as the file name.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URLConnection

class FontPathHandler : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse {
        // A missing file makes FileInputStream throw; the response then carries no data.
        val stream = try {
            FileInputStream("/system/fonts/" + path)
        } catch (e: FileNotFoundException) {
            null
        }
        // Picks the MIME type from the file name's extension. It is null when the extension is not
        // recognized.
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return com.heytap.tbl.webkit.WebResourceResponse(mimeType, null, stream)
    }
}
