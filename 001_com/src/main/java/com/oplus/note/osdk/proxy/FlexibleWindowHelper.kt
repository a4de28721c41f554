/*
 * Pass-through to the FlexibleWindowManager singleton for flexible-window state and pocket studio
 * queries and launches. It keeps no state of its own, and each call fetches the singleton again.
 */
package com.oplus.note.osdk.proxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oplus.flexiblewindow.FlexibleWindowManager

object FlexibleWindowHelper {

    @JvmStatic
    fun getFlexibleWindowState(activity: Activity): Int {
        return FlexibleWindowManager.getInstance().getFlexibleWindowState(activity)
    }

    /**
     * The library takes the intent first and the id second, which is the reverse of this method's
     * order.
     */
    fun startActivityInTask(id: Int, intent: Intent) {
        FlexibleWindowManager.getInstance().startActivityInTask(intent, id)
    }

    fun getPocketTaskRegion(id: Int): Map<*, *>? {
        return FlexibleWindowManager.getInstance().getPocketStudioTaskRegion(id)
    }

    fun isTaskInPocketStudio(id: Int): Boolean {
        return FlexibleWindowManager.getInstance().isInPocketStudio(id)
    }

    fun isTaskInPocketStudioStandard(id: Int): Boolean {
        return FlexibleWindowManager.getInstance().isInPocketStudioForStandard(id)
    }

    /**
     * A null context returns false without touching the window manager.
     */
    fun isPocketStudioSupported(context: Context?): Boolean {
        return context != null && FlexibleWindowManager.getInstance().isSupportPocketStudio(context)
    }
}
