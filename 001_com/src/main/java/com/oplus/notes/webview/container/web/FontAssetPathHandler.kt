/*
 * Resolves asset paths against /system/fonts. It rejects any path holding a NUL character or a
 * ".." segment by throwing FileNotFoundException. Otherwise it returns a response whose MIME type
 * is guessed from the file name.
 */
package com.oplus.notes.webview.container.web

import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URLConnection

// Serves files from the system font directory.
internal class FontAssetPathHandler : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse {
        if (!isInsideFontDir(path)) {
            throw FileNotFoundException(path)
        }
        // A missing file gives a response with no data.
        val inputStream = try {
            FileInputStream(File(FONT_DIR, path))
        } catch (e: FileNotFoundException) {
            null
        }
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return com.heytap.tbl.webkit.WebResourceResponse(mimeType, null, inputStream)
    }

    /**
     * Both slash kinds are split on, so "a/../b.ttf" and "a\..\b.ttf" both fail, while "..b.ttf"
     * passes because no segment equals "..".
     */
    private fun isInsideFontDir(path: String): Boolean {
        if (path.contains('\u0000')) return false
        return path.split('/', '\\').none { it == ".." }
    }

    private companion object {
        private const val FONT_DIR = "/system/fonts"
    }
}
