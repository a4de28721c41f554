/*
 * When androidx.startup runs this initializer, it registers ExportMarketProvider as
 * MarketManager.provider, and market calls have an implementation from then on.
 */
package com.oplus.note.market.export

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager

class MarketInfoInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "export create")
        val exportMarketInfo = ExportMarketProvider()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MarketManager", "registerMarket")
        // Overwrites any provider that was set earlier.
        MarketManager.provider = exportMarketInfo
        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        // Declares no dependencies, so startup does not need to run other initializers before this
        // one.
        return java.util.ArrayList()
    }

    companion object {
        private const val TAG = "MarketInfoInitializer"
    }
}
