/*
 * Statistics handler for the IP switcher. reportEvent writes each event and its key-value pairs to
 * the debug log under the "IPv6 StatHandler" tag.
 */
package com.heytap.ipswitcher

import android.content.Context
import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.taphttp.statitics.StatisticsReporter
import java.util.concurrent.Executors

/**
 * Handle statistics event.
 *
 */
internal class StatHandler(
        private val context: Context,
        private val statistics: StatisticsReporter?,
        private val logger: HttpDnsLogger?) {

    private val executor = Executors.newSingleThreadExecutor()

    private val packageName by lazy {
        context.packageName
    }

    private val versionCode by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (tr: Throwable) {
            0
        }
    }

    /**
     * The pairs are turned into a map, so a repeated key keeps only its last value.
     */
    fun reportEvent(event: String, vararg keyValue: Pair<String, String>) {
        logger?.debug("IPv6 StatHandler", "event $event,value ${keyValue.toMap()}")
    }

    companion object {
        /**
         * Event ids passed to reportEvent by IpSwitcherCenter and StrategyInterceptor.
         */
        const val EVENT_CONNECTION_FAILED = "10002"
        const val EVENT_STRATEGY_UNKNOWN = "strategy_unknown"
        const val EVENT_STRATEGY_MISSED = "strategy_missed"
    }

}
