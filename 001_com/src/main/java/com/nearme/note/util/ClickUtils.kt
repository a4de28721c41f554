/*
 * Debounces clicks with two independent timestamps that every caller in the process shares, so a
 * click anywhere counts against all callers.
 */
package com.nearme.note.util

import android.os.SystemClock

object ClickUtils {
    const val DURATION_300 = 300L

    const val DURATION_500 = 500L

    private var slLastClickTime: Long = 0
    
    private var sLastClick: Long = 0

    @JvmStatic
    fun isFastDoubleClick(interval: Long = DURATION_500): Boolean {
        val timeD: Long
        val time = System.currentTimeMillis()
        timeD = time - slLastClickTime
        // With the last click at 1000 and now 1400, the 400 ms gap lies in 1..499, so the call
        // returns true. A rejected click leaves the stored time unchanged, so it does not extend
        // the window.
        if (timeD in 1..<interval) {
            return true
        }
        slLastClickTime = time
        return false
    }

    @JvmStatic
    fun isQuickClick(): Boolean {
        // Uses elapsedRealtime with a fixed 300 ms window, so changes to the wall clock do not
        // affect it; as with the other check, only an accepted click updates the stored time.
        val now = SystemClock.elapsedRealtime()
        return if (now - sLastClick < DURATION_300) {
            true
        } else {
            sLastClick = now
            false
        }
    }
}
