/*
 * Wraps the compatibility layer to query whether the soft keyboard is showing and to hide it.
 */
package com.oplus.screenshot.common.utils

import android.content.Context
import com.oplus.screenshot.OplusScreenshotCompatible
import com.oplus.screenshot.debug.DebugLog
import com.oplus.view.inputmethod.OplusInputMethodManager

class SystemWindowsHelper(context: Context) {
    val compatible = OplusScreenshotCompatible(context)

    fun hideSoftInput() {
        // Hiding is skipped when no input method is shown, so no log entry or hide call happens in
        // that case.
        if (!isInputShown()) return
        DebugLog.logDebug("SystemWindowsHelper", "hideSoftInput")
        OplusInputMethodManager.getInstance().hideCurrentInputMethod()
    }

    fun isInputShown() = compatible.isInputShow()

}
