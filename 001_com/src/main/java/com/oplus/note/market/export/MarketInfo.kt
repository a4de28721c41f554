package com.oplus.note.market.export

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

import com.nearme.note.activity.richedit.RequestCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketHelper
import com.oplus.note.market.MarketProvider

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarketInfo : MarketProvider {
    override fun jumpToMarket(
        context: Context,
        packageName: String,
    ) {
        NoteLoggers.untitledLogger.debug(TAG, "jumpToMarket packageName=$packageName")
        openMarket(context, packageName, false)
    }

    override fun initNoteMarketInfo(
        context: Context,
        requestCallback: RequestCallback,
    ) {
        NoteLoggers.untitledLogger.debug(TAG, "initNoteMarketInfo in")
    }

    override fun updateNoteEnable(context: Context) {
        NoteLoggers.untitledLogger.debug(TAG, "updateNoteEnable in")
    }

    override suspend fun installCalendar(
        context: Context,
        packageName: String,
    ): Int {
        NoteLoggers.untitledLogger.log(4, TAG, "clickToInstallCalendar Export")
        // Checks whether the calendar app page is reachable on Google Play.
        val result =
            withContext(Dispatchers.IO) {
                var connectionResult = false
                try {
                    val connection =
                        URL(
                            "https://play.google.com/store/apps/details?id=com.oplus.calendar",
                        ).openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connect()
                    val responseCode = connection.responseCode
                    NoteLoggers.untitledLogger.debug(TAG, "FileUtil.isAiReWriteSupport: $responseCode")
                    // Only HTTP 200 counts as reachable; redirects, other codes, or any thrown
                    // error such as no network or a timeout leave the result false.
                    connectionResult = responseCode == 200
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "FileUtil.isAiReWriteSupport: ${e.message}")
                }
                connectionResult
            }
        // Reachable: opens the fixed calendar package in Google Play and returns 1; otherwise
        // opens the caller's packageName in the other store and returns 0, whether or not either
        // launch succeeds.
        return if (result) {
            NoteLoggers.untitledLogger.debug(TAG, "openMarket export packageName=com.oplus.calendar")
            openMarket(context, "com.oplus.calendar", true)
            1
        } else {
            openMarket(context, packageName, false)
            0
        }
    }

    companion object {
        private const val TAG = "MarketInfo-export"

        private fun openMarket(
            context: Context,
            packageId: String,
            isGooglePlay: Boolean,
        ) {
            runCatching {
                val uri = Uri.parse("market://details?id=$packageId")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK is needed because startActivity may be called with a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val marketPackageName = if (isGooglePlay) "com.android.vending" else "com.heytap.market"
                val packageInfo: PackageInfo? =
                    context.packageManager?.getPackageInfo(marketPackageName, 0)
                // The intent is pinned to the chosen store and launched only if that store is
                // installed and enabled; getPackageInfo throws NameNotFoundException when it is
                // absent, which onFailure logs.
                if (packageInfo?.applicationInfo?.enabled == true) {
                    intent.setPackage(marketPackageName)
                    context.startActivity(intent)
                } else {
                    NoteLoggers.untitledLogger.log(5, TAG, "fail to open market! packageInfo empty")
                }
            }.onFailure {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "fail to open market method", it)
            }
        }
    }
}
