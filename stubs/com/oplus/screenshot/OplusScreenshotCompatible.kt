// Stand-in for com.oplus.screenshot.OplusScreenshotCompatible (the OS screenshot service's window queries): answers from the app's own view of the device.
package com.oplus.screenshot

import android.content.Context
import android.view.inputmethod.InputMethodManager

class OplusScreenshotCompatible(private val context: Context) {

    /** Whether an input method is showing for a text field. */
    fun isInputShow(): Boolean =
        context.getSystemService(InputMethodManager::class.java)?.isAcceptingText == true

    /** Whether the device shows a navigation bar. */
    fun isNavigationBarVisible(): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && context.resources.getBoolean(id)
    }
}
