/*
 * Reads the device folding state from a global system setting. A value of 1 means open, and a
 * missing setting reads as closed (0).
 */
package com.nearme.note.main

import android.content.Context
import android.provider.Settings
import com.nearme.note.MyApplication

@Deprecated("use [ResponsiveUiHelper]")
object UIConfigMonitor {

    private const val TAG = "UIConfigMonitor"
    private const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode"
    private const val SYSTEM_FOLDING_MODE_CLOSE = 0
    private const val SYSTEM_FOLDING_MODE_OPEN = 1

    @Deprecated("use [ResponsiveUiHelper.isUnfoldState]")
    @JvmStatic
    fun isFoldingModeOpen(context: Context?): Boolean{
        // A null context gives false without reading the setting.
        val resolver = context?.contentResolver ?: return false
        return Settings.Global.getInt(resolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE) == SYSTEM_FOLDING_MODE_OPEN
    }

    @Deprecated("use [ResponsiveUiHelper.isUnfoldState]")
    @JvmStatic
    fun isFoldingModeOpen(): Boolean{
        // Runs the same check through the application context, for callers that have no context.
        return Settings.Global.getInt(MyApplication.appContext.contentResolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE) == SYSTEM_FOLDING_MODE_OPEN
    }
}
