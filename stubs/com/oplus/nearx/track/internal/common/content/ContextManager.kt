// Stand-in for the nearx track SDK's registry of per-app track APIs and track contexts (outside SDK, not in the tree).
package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.TrackApi
import java.util.concurrent.ConcurrentHashMap

class ContextManager {
    companion object {
        private val trackApis = ConcurrentHashMap<Long, TrackApi>()

        /** The track API of the app [appId], made on first use. */
        fun getTrackApi(appId: Long): TrackApi = trackApis.getOrPut(appId) { TrackApi(appId) }

        private val trackContexts = ConcurrentHashMap<Long, TrackContext>()

        /** The track context of the app [appId], made on first use. */
        fun getTrackContext(appId: Long): TrackContext = trackContexts.getOrPut(appId) { TrackContext(appId) }
    }
}
