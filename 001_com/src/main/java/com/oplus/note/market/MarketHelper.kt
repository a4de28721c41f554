/*
 * Turns link text into a URL with a scheme and opens it with an ACTION_VIEW intent. When no
 * installed app can handle the URL, it falls back to the market provider held by MarketManager.
 * normalizeUrl feeds openUrl, and openUrlDefault is openUrl without zoom-window launching.
 * Failures in openUrl are logged, not thrown.
 */
package com.oplus.note.market

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.support.appcompat.R
import java.util.Locale

@Deprecated("")
object MarketHelper {

    /**
     * Lowercases a mixed-case scheme and makes sure the url carries a "scheme://" prefix,
     * falling back to http when no known scheme is present.
     */
    fun normalizeUrl(url: String): String {
        var result = url
        // index is -1 when there is no colon, so the loop below is skipped and nothing is
        // lowercased.
        val index = result.indexOf(':')
        var isLowerCase = true
        for (i in 0 until index) {
            val c = result[i]
            // A non-letter before the colon stops the scan, so a prefix like "a1:" keeps its case
            // unchanged.
            if (!c.isLetter()) {
                break
            }
            isLowerCase = isLowerCase and c.isLowerCase()
            // The prefix is lowercased only after the scan reaches the last character before the
            // colon with every character a letter and at least one uppercase, e.g. "HTTPS:x"
            // becomes "https:x".
            if (i == index - 1 && !isLowerCase) {
                val defaultLocale = Locale.getDefault()
                result = result.substring(0, index).lowercase(defaultLocale) + result.substring(index)
            }
        }
        if (result.startsWith("http://") || result.startsWith("https://")) {
        } else if (result.startsWith("http:") || result.startsWith("https:")) {
            if (result.startsWith("http:/") || result.startsWith("https:/")) {
                result = "/".toRegex().replaceFirst(result, "//")
            } else {
                result = ":".toRegex().replaceFirst(result, "://")
            }
        } else {
            if (result.startsWith("rtsp://") || result.startsWith("rtspu://")) {
                return result
            }
            if (result.startsWith("rtsp:") || result.startsWith("rtspu:")) {
                if (result.startsWith("rtsp:/") || result.startsWith("rtspu:/")) {
                    result = "/".toRegex().replaceFirst(result, "//")
                } else {
                    result = ":".toRegex().replaceFirst(result, "://")
                }
            } else {
                result = "http://".plus(result)
            }
        }
        return result
    }

    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openUrl(context: Context?, url: String?, inZoomWindow: Boolean) {
        try {
            if (context == null || url == null) {
                NoteLoggers.untitledLogger.error(
                    "SuperLinkManager",
                    "fail to open url: the context or url is empty."
                )
                return
            }
            val parse = Uri.parse(normalizeUrl(url))
            val intent = Intent(Intent.ACTION_VIEW, parse)
            val bundleForWeb = ActivityOptions.makeCustomAnimation(
                context,
                R.anim.coui_open_slide_enter,
                R.anim.coui_open_slide_exit
            ).toBundle()
            val resolveIntent = intent.resolveActivity(context.packageManager)
            if (resolveIntent != null) {
                if (inZoomWindow) {
                    OplusZoomWindowManagerProxy.startActivityInZoomWindow(context, intent)
                } else if (context is Activity) {
                    context.startActivity(intent, bundleForWeb)
                } else {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, and this assignment replaces any flags already set
                    // on the intent.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent, bundleForWeb)
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "SuperLinkManager",
                    "no available app the handle this url, turn to app market."
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketManager", "jumpToMarket")
                // Does nothing when no provider has been registered in MarketManager.
                MarketManager.provider?.jumpToMarket(context, "com.heytap.browser")
            }
        } catch (e: Throwable) {
            // Any Throwable from parsing, resolving or starting the activity is caught and logged
            // here.
            NoteLoggers.untitledLogger.errorWithThrowable("SuperLinkManager", "fail to open url!", e)
        }
    }

    /**
     * Used by MarketManager and ExportMarketProvider to open a link in a normal window.
     */
    fun openUrlDefault(context: Context?, url: String?) {
        this.openUrl(context, url, false)
    }
}
