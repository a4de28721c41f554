/*
 * Sends a TrackEvent's collected key-value data to TrackApi. On the first call from any instance,
 * it builds the app config from APP_ID and APP_KEY and hands it to the context registered under
 * CONTEXT_ID. Each call logs the JSON form of the data, then reports the data under TRACK_EVENT.
 */
package com.heytap.nearx.net.track

import com.heytap.common.HttpDnsLogger
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import org.json.JSONObject

class TrackApiAdapter(private val logger: HttpDnsLogger) : TrackEvent() {

    override fun track() {
        val json = JSONObject(data).toString()
        logger.log(
            "TrackAdapter",
            "V3TrackAdapter.track ${androidx.collection.b.d(json)}"
        )
        // The flag lives in TrackEvent's companion, so setup runs once for all instances and not
        // once per adapter.
        if (!apiInitialized) {
            apiInitialized = true
            val appInfo = TrackApi.c.a_2(APP_ID, APP_KEY)
            val config = TrackApi.c(appInfo)
            ContextManager.a.a(CONTEXT_ID).f(config)
        }
        // A new JSONObject is built from the map here, so keys added after the log call above are
        // still reported.
        ContextManager.a.a(CONTEXT_ID).g("10000", TRACK_EVENT, JSONObject(data))
    }

    companion object {
        /**
         * 上报数据的固定appId
         */
        const val APP_ID = "YOUR_APP_ID"

        /**
         * 上报数据的固定Secret
         */
        const val APP_KEY = "YOUR_APP_KEY"

        /**
         * 上报数据的固定contextId
         */
        const val CONTEXT_ID = 20214L

        /**
         * 上报数据的固定eventId
         */
        const val TRACK_EVENT = "10012"
    }
}
