/*
 * Serves WebView requests whose path holds an android.resource URI. It rebuilds the URI and strips
 * any skinTime value, then opens the resource through the ContentResolver and streams it back.
 * When opening fails or throws, it returns a response that has no data.
 */
package com.oplus.notes.webview.container.web

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import com.oplus.note.logger.NoteLoggers

/**
 * 自定义拦截逻辑：处理android.resource协议
 */
internal class AndroidResourcePathHandler(
    private val context: Context
) : WebViewAssetLoader.PathHandler {

    override fun handle(path: String): WebResourceResponse {
        // path 是去掉 /android.resource:// 前缀后的部分，这里补回协议头并去掉 skinTime 参数
        val resourceUriStr = ("android.resource://" + path).let {
            if (it.contains("skinTime=")) {
                it.replace(Regex("skinTime=.*"), "")
            } else {
                it
            }
        }
        val uri = Uri.parse(resourceUriStr)
        try {
            // 打开 AssetFileDescriptor
            val afd = context.contentResolver.openAssetFileDescriptor(uri, "r", null)
            if (afd != null) {
                return WebResourceResponse(null, null, afd.createInputStream())
            }
            NoteLoggers.untitledLogger.log(
                5,
                "AndroidResourcePathHandler",
                "open asset file fail!"
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                5,
                "AndroidResourcePathHandler",
                "hand resource fail:$e"
            )
        }
        // Reached on a null descriptor or any Throwable. Because this response is non-null, the
        // asset loader stops here and tries no later handler.
        return WebResourceResponse(null, null, null)
    }
}
