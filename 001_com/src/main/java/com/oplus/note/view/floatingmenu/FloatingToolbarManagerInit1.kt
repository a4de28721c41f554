/*
 * Function object that builds a FloatingMenuPanel for an activity, handing it the activity's
 * window decor view.
 */
package com.oplus.note.view.floatingmenu

import android.app.Activity
import android.view.View

internal object FloatingToolbarManager_Init_1 : (Activity) -> FloatingMenuPanel {

    override fun invoke(activity: Activity): FloatingMenuPanel {
        val decorView: View
        decorView = activity.window.decorView
        // Each call creates a new panel; nothing is cached.
        return FloatingMenuPanel(activity, decorView)
    }
}
