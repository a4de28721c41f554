package com.oplus.note.osdk.proxy

import android.app.Activity

/** The windowing mode of an activity's window (fullscreen, pinned, free-form, ...), from the framework's window configuration. */
object WindowsModeUtils {
    @JvmStatic
    fun getWindowingMode(activity: Activity): Int = activity.resources.configuration.windowConfiguration.windowingMode
}
