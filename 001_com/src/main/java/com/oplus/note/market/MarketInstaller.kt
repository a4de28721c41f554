package com.oplus.note.market

import android.content.Context

/**
 * Market actions that MarketManager and MarketHelper reach through the single implementation
 * stored in MarketManager.provider.
 */
interface MarketInstaller {
    suspend fun clickToInstallCalendar(context: Context?, url: String?): Int

    fun jumpToMarket(context: Context, packageName: String)

    fun isMarketInstalled(context: Context): Boolean
    suspend fun checkAppOnGooglePlay(context: Context?): Boolean
}
