/*
 * Builds a WebViewAssetLoader that maps URL path prefixes to system fonts, app assets, app
 * resources, android.resource URIs, an image disk cache under the cache directory and, last, the
 * app's files directory. Each WebView request is answered through it. A request that no handler
 * serves gets null, so the WebView loads it itself.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.content.Context
import androidx.annotation.RequiresApi
import androidx.webkit.WebViewAssetLoader
import com.heytap.tbl.webkit.WebResourceRequest
import com.heytap.tbl.webkit.WebResourceResponse
import com.heytap.tbl.webkit.WebView
import com.heytap.tbl.webkit.WebViewClient
import java.io.File

class AssetLoaderWebViewClient(context: Context) : WebViewClient() {
    val assetLoader: WebViewAssetLoader

    init {
        // The loader tries handlers in the order they were added and takes the first non-null
        // response. So the two font prefixes must come before /assets/, and the catch-all / must
        // be last.
        val builder = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/tiptap/assets/fonts/", FontPathHandler())
            .addPathHandler("/assets/tiptapcoverpaint/assets/fonts/", FontPathHandler())
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(context))
            .addPathHandler("/android.resource://", AndroidResourcePathHandler(context))
        // The cache subdirectory is created before its handler is built, so it exists when files
        // are served from it.
        val cacheDir = context.cacheDir
        val file = File(cacheDir, "/image_manager_disk_cache/")
        if (!file.exists()) {
            file.mkdirs()
        }
        this.assetLoader = builder
            .addPathHandler("/image_manager_disk_cache/", WebViewAssetLoader.InternalStoragePathHandler(context, file))
            .addPathHandler("/", WebViewAssetLoader.InternalStoragePathHandler(context, context.filesDir))
            .build()
    }

    @RequiresApi(21)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        var webResourceResponse: WebResourceResponse? = null
        val loaderResponse = this.assetLoader.shouldInterceptRequest(request.url)
        if (loaderResponse != null) {
            // Rewrapped into the tbl WebView's response type. Only the MIME type, encoding and
            // data are copied.
            webResourceResponse = WebResourceResponse(
                loaderResponse.mimeType,
                loaderResponse.encoding,
                loaderResponse.data
            )
        }
        return webResourceResponse
    }
}
