/*
 * Reads the rotation of the display a context is tied to, falling back to the default display and
 * finally to 0.
 */
package com.oplus.screenshot.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.oplus.screenshot.debug.DebugLog
import kotlin.jvm.JvmStatic

public object DisplayRotation {
    @JvmStatic
    public fun getDisplayRotation(context: Context): Int {
        // context.display can throw, for a context with no display, so the failure is caught and
        // DisplayManager's default display is tried instead; a null there is logged.
        val display =
            kotlin
                .runCatching { context.display }
                .getOrNull()
                ?: (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                    .getDisplay(Display.DEFAULT_DISPLAY)
                    .also { defaultDisplay ->
                        if (defaultDisplay == null) {
                            DebugLog.logError(tag = "DisplayHelper", message = "getDefaultDisplay: null display")
                        }
                    }
        // With no display found, rotation reads as 0, the value of Surface.ROTATION_0.
        return display?.rotation ?: 0
    }
}
