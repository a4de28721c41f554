/*
 * Shows short toasts on the main thread. Their text comes from a com.oplus.aipaint string resource
 * whose id is stored in that package's meta-data. A secure per-user setting flag is also read
 * here.
 */
package com.oplus.aipaint.open

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.oplus.wrapper.provider.Settings

object ToastHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isZenMode(context: Context): Boolean {
        return try {
            val isZenMode = Settings.Secure.getIntForUser(
                context.contentResolver,
                "op_breath_mode_status",
                0
            ) == 1
            AppLogger2.info("InterceptionHelper", "isZenMode: $isZenMode")
            isZenMode
        } catch (e: Throwable) {
            AppLogger2.error("InterceptionHelper", "isZenMode error, ${e.message}")
            false
        }
    }

    fun getToastText(context: Context, metaDataKey: String): String? {
        return try {
            // A missing key gives id 0, which getString rejects with an exception, so this method
            // then returns null.
            val textId = PaintUtils.getAppMetaData(context, metaDataKey)
            val resourcesForApplication: Resources = context.packageManager
                .getResourcesForApplication("com.oplus.aipaint")
            val text = resourcesForApplication.getString(textId)
            text
        } catch (e: Throwable) {
            AppLogger2.error("InterceptionHelper", "getToastText error, ${e.message}")
            null
        }
    }

    fun toast(context: Context, text: String?) {
        if (text.isNullOrEmpty()) {
            AppLogger2.warn("InterceptionHelper", "toast error, $text")
            return
        }
        // Posting to a handler on the main looper lets callers on any thread show the toast.
        mainHandler.post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }
}
