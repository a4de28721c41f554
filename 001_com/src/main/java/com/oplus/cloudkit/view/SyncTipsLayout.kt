package com.oplus.cloudkit.view

/** The sync tips shown above a list. */
object SyncTipsLayout {
    /** Told whether the list under the tips may be pulled to refresh (to sync). */
    abstract class RefreshEnableCallback {
        abstract fun onRefreshEnableChange(refreshEnable: Boolean)
    }
}
