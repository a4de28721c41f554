/*
 * Toggles whether an activity's content may be captured. A null activity makes every call a no-op.
 */
package com.oplus.note.notebook

import android.app.Activity
import android.os.Build
import android.view.WindowManager

internal object WindowSecureHelper {
    fun setScreenshotEnabled(activity: Activity?, isEnable: Boolean) {
        // From API 33, only the recents screenshot is switched. Older versions add or clear
        // FLAG_SECURE on the whole window.
        if (Build.VERSION.SDK_INT >= 33) {
            activity?.setRecentsScreenshotEnabled(isEnable)
        } else {
            if (isEnable) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }
}
