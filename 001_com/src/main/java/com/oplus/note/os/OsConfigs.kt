package com.oplus.note.os

import android.os.Build

/**
 * OS-level switches read by the main screen.
 */
object OsConfigs {

    /**
     * The paint engine ships with the app, so paint notes are supported wherever the app runs;
     * the caller adds the user's quick-input switch.
     */
    fun isSupportPaintNote(): Boolean = true

    /**
     * On a device of none of the known brands OsConfigurations turns the brand features off, and
     * the first-run guide that presents them is not shown either.
     */
    fun isGuideDisabled(): Boolean = OsConfigurations.getBrand(Build.BRAND) == null
}
