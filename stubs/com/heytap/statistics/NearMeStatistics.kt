// Stand-in for the vendor statistics SDK's entry point (outside SDK, not in the tree): whether the user's statistics
// switch is on. A device without the statistics service has no such switch, so it is off.
package com.heytap.statistics

import android.content.Context

object NearMeStatistics {
    @JvmStatic
    fun isSwitchOn(context: Context): Boolean = false
}
