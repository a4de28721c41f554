// Stand-in for the account SDK's foreground watch (outside SDK, not in the tree): whether any activity
// of this process is started, asked of the activity manager.
package com.platform.usercenter.account.ams.helper

import android.app.ActivityManager

class AcProcessForegroundMonitor private constructor() {
    val isForeground: Boolean
        get() {
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        }

    companion object {
        private val INSTANCE = AcProcessForegroundMonitor()

        @JvmStatic
        fun getInstance(): AcProcessForegroundMonitor = INSTANCE
    }
}
