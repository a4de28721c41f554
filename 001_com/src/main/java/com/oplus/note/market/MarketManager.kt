/*
 * Holds the one registered MarketInstaller and routes market requests to it. provider stays null
 * until an initializer assigns it, and each call has a fallback for that case.
 */
package com.oplus.note.market

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers

object MarketManager {
    var provider: MarketInstaller? = null

    @JvmStatic
    fun checkJumpToMarket(context: Context, downloadUrl: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketManager", "checkJumpToMarket")
        // A missing provider counts as no market installed, so the download URL is opened in a
        // browser instead.
        val isMarketInstalled = provider?.isMarketInstalled(context) ?: false
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "MarketManager",
            "checkMarketInstalled installed $isMarketInstalled"
        )
        if (isMarketInstalled) {
            val packageName = context.packageName
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketManager", "jumpToMarket")
            // Opens this app's own store page.
            provider?.jumpToMarket(context, packageName)
        } else {
            MarketHelper.openUrlDefault(context, downloadUrl)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "MarketManager",
                "checkJumpToMarket return update disable"
            )
        }
    }

    @JvmStatic
    suspend fun installCalendar(context: Context?, url: String?): Int {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketManager", "installCalendar")
        // -1 signals that no provider is registered. ExportMarketProvider otherwise returns 1 or
        // 0.
        return provider?.clickToInstallCalendar(context, url) ?: -1
    }
}
