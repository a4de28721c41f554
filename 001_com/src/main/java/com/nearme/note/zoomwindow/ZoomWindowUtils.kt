package com.nearme.note.zoomwindow

import android.app.Activity

import com.nearme.note.util.AddonWrapper

/**
 * Reports whether the given activity (none: not) is currently in zoom window mode, as answered by the platform
 * wrapper.
 */
public object ZoomWindowUtils {
    public fun getCurrentZoomWindowState(activity: Activity?): Boolean =
        AddonWrapper.OplusScreenShotManager.isCurrentAcitivityInZoomState(activity)
}
