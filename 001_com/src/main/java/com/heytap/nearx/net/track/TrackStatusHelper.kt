/*
 * Checks the statistics switch and whether tracking is initialized.
 */
package com.heytap.nearx.net.track

import android.content.Context
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.statistics.NearMeStatistics

object TrackStatusHelper {
    @JvmStatic
    fun isSwitchOn(context: Context): Boolean {
        // Any Throwable, including a missing class, gives false rather than reaching the caller.
        return try {
            NearMeStatistics.isSwitchOn(context)
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun isTrackInitialized() = try {
        NearxTrackHelper.hasInit
    } catch (e: Throwable) {
        false
    }
}
