package com.oplus.note.os

import android.app.Activity
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy

/** Window states of the OS that change how an activity's panes are laid out. */
object OsStateUtils {

    /** Whether [activity] runs in split screen, a free-form (flexible) window or a zoom window. */
    @JvmStatic
    fun isSpecialWindowState(activity: Activity): Boolean =
        activity.isInMultiWindowMode ||
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity) ||
            OplusZoomWindowManagerProxy.isInZoomWindowState(activity)
}
