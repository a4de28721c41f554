/*
 * Implements the market actions with the HeyTap market and Google Play. checkAppOnGooglePlay
 * probes the calendar app's Play Store page over HTTP and caches the result in isOnGooglePlay.
 * clickToInstallCalendar then reads that cache to choose between the Play store page and the
 * supplied URL. The check therefore has to complete before the Play path can be taken.
 */
package com.oplus.note.market.export

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.NetworkUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketHelper
import com.oplus.note.market.MarketInstaller
import java.net.HttpURLConnection
import java.net.URL

class ExportMarketProvider : MarketInstaller {

    /**
     * Starts false and changes only when checkAppOnGooglePlay actually runs its probe.
     */
    var isOnGooglePlay = false

    /** Opens the store page of [packageName] in Google Play when [isGms] is set, otherwise in the HeyTap market. */
    fun openMarket(context: Context?, packageName: String?, isGms: Boolean) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val marketName = if (isGms) "com.android.vending" else "com.heytap.market"
            val packageInfo = context?.packageManager?.getPackageInfo(marketName, 0)
            val applicationInfo = packageInfo?.applicationInfo
            // The store is opened only when its package is present and enabled. A missing package
            // makes getPackageInfo throw, and the exception is handled by the catch below.
            if (packageInfo == null || applicationInfo == null || !applicationInfo.enabled) {
                NoteLoggers.untitledLogger.error("MarketInfo-export", "fail to open market! packageInfo empty")
            } else {
                // Pinning the package keeps the intent from resolving to a different market app.
                intent.setPackage(marketName)
                context?.startActivity(intent)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("MarketInfo-export", "fail to open market method", e)
        }
    }

    override suspend fun clickToInstallCalendar(context: Context?, url: String?): Int {
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            "MarketInfo-export",
            "clickToInstallCalendar Export isAppOnGooglePlay=$isOnGooglePlay"
        )
        // A return of 1 means the Play store page was opened, and 0 means the URL was opened
        // through MarketHelper.
        return if (isOnGooglePlay) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketInfo-export", "openMarket export packageName=com.oplus.calendar")
            openMarket(context, "com.oplus.calendar", true)
            1
        } else {
            MarketHelper.openUrlDefault(context, url)
            0
        }
    }

    override fun jumpToMarket(context: Context, packageName: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketInfo-export", "jumpToMarket packageName=$packageName")
        // Always targets the HeyTap market, never Google Play.
        openMarket(context, packageName, false)
    }

    override fun isMarketInstalled(context: Context): Boolean {
        val isAppInstalled = DeviceInfoUtils.isAppInstalled(context, "com.heytap.market")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketInfo-export", "checkMarketInstalled installed=$isAppInstalled")
        return isAppInstalled
    }

    override suspend fun checkAppOnGooglePlay(context: Context?): Boolean {
        // Without a context or a network connection, the probe is skipped and the previously
        // cached value is returned.
        if (context != null && NetworkUtils.isNetworkConnected(context)) {
            val isAppOnGooglePlay = try {
                val url = URL("https://play.google.com/store/apps/details?id=com.oplus.calendar")
                // This blocking connect runs on the caller's dispatcher, because the function does
                // not switch coroutine context.
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connect()
                val responseCode = connection.responseCode
                // Only HTTP 200 counts as listed. Any other code, or any exception, yields false.
                val isOnGooglePlay = responseCode == 200
                NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketInfo-export", "isAppOnGooglePlay:$isOnGooglePlay code=$responseCode")
                isOnGooglePlay
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.error("MarketInfo-export", "isAppOnGooglePlay error: ${t.message}")
                false
            }
            isOnGooglePlay = isAppOnGooglePlay
        }
        return this.isOnGooglePlay
    }
}
