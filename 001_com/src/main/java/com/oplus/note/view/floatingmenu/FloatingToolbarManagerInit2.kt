/*
 * Callable object that creates a FloatingMenuPanel from an activity and its window's decor view,
 * the same way FloatingToolbarManager_Init_1 does.
 */
package com.oplus.note.view.floatingmenu

import android.app.Activity
import android.view.View

internal object FloatingToolbarManager_Init_2 : (Activity) -> FloatingMenuPanel {

    override fun invoke(activity: Activity): FloatingMenuPanel {
        val decorView: View
        decorView = activity.window.decorView
        // Each invoke returns a fresh panel.
        return FloatingMenuPanel(activity, decorView)
    }
}
