/*
 * Entry object that host code uses for the AI paint panel. Support checks, listener registration
 * and function-name lookup are logged and then passed on to AiPaintPanelSdkHandler, while read
 * grants on content URIs for the com.oplus.aipaint package are withdrawn here directly.
 */
package com.oplus.aipaint.open

import android.content.Context
import android.content.Intent
import android.net.Uri

object AiPaintPanelSdk {

    /**
     *  result 3： 彻底不可用
     */
    @JvmStatic
    fun isPaintFunctionSupport(sceneName: String, callback: (Map<String, Boolean>) -> Any?) {
        AppLogger2.debug("AiPaintPanelSdk", "isPaintFunctionSupport: $sceneName")
        AiPaintPanelSdkHandler.isPaintFunctionSupport(sceneName, callback)
    }

    @JvmStatic
    fun registerListener(context: Context, requestId: String, callback: AiPaintCallback?) {
        AppLogger2.debug("AiPaintPanelSdk", "registerListener: $requestId")
        AiPaintPanelSdkHandler.registerListener(requestId, callback)
    }

    @JvmStatic
    fun getKitFunctionName(context: Context): LinkedHashMap<String, PaintResource> {
        AppLogger2.debug("AiPaintPanelSdk", "getKitFunctionName")
        return AiPaintPanelSdkHandler.getKitFunctionName(context)
    }

    /**
     * URIs are revoked in list order; a throw ends the loop at that URI, so later URIs keep their
     * read grant and the error is only logged.
     */
    fun revokeUriPermission(context: Context, uriList: List<Uri>) {
        AppLogger2.debug("AiPaintPanelSdk", "revokeUriPermission: uriList = $uriList")
        try {
            uriList.forEach {
                context.revokeUriPermission(
                    "com.oplus.aipaint", it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
        } catch (e: Throwable) {
            AppLogger2.error("AiPaintPanelSdk", "revokeUriPermission error: $e")
        }
    }

    /**
     * 移除各种监听
     */
    @JvmStatic
    fun unRegisterListener(requestId: String) {
        AiPaintPanelSdkHandler.unRegisterListener(requestId)
    }
}
