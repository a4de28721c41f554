/*
 * Routes WebView resource requests through an androidx WebViewAssetLoader that is built once per
 * client. Each source gets its own path prefix: fonts, app assets, app resources, android.resource
 * URIs, the image disk cache under cacheDir, and finally filesDir. The matching handler's androidx
 * response is then rewrapped as the tbl WebView's response type.
 */
package com.oplus.notes.webview.container.web

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import androidx.annotation.RequiresApi
import androidx.webkit.WebViewAssetLoader
import com.heytap.tbl.webkit.WebResourceRequest
import com.heytap.tbl.webkit.WebResourceResponse
import com.heytap.tbl.webkit.WebView
import com.heytap.tbl.webkit.WebViewClient
import java.io.File

public class AssetWebViewClient(context: Context) : WebViewClient() {
    /**
     * Handlers are tried in the order they are added, and the first non-null response wins. So the
     * font prefix must stay ahead of /assets/, and the catch-all / must stay last.
     */
    private val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/tiptap/assets/fonts/", FontAssetPathHandler())
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(context))
        .addPathHandler("/android.resource://", AndroidResourcePathHandler(context))
        .addPathHandler(
            "/image_manager_disk_cache/",
            WebViewAssetLoader.InternalStoragePathHandler(
                context, File(context.cacheDir, "/image_manager_disk_cache/")
                    .apply {
                        // Created at construction so that the cache handler points at a directory
                        // that exists.
                        if (!this.exists()) {
                            mkdirs()
                        }
                    }
            )
        )
        .addPathHandler("/", WebViewAssetLoader.InternalStoragePathHandler(context, context.filesDir))
        .build()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        // A null result means no handler produced a response, and returning null lets the WebView
        // load the URL itself.
        return assetLoader.shouldInterceptRequest(request.url)?.let {
            WebResourceResponse(it.mimeType, it.encoding, it.data)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return super.shouldOverrideKeyEvent(view, event)
    }
}
