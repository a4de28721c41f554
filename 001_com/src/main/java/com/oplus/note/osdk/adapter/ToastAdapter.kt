/*
 * Fetches a toast's window layout parameters through the platform wrapper or the compat helper,
 * chosen by SDK level.
 */
package com.oplus.note.osdk.adapter

import android.os.Build
import android.view.WindowManager
import android.widget.Toast
import com.oplus.compat.widget.ToastCompat

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object ToastAdapter {
    fun getWindowParams2(toast: Toast): WindowManager.LayoutParams? {
        // The result is assigned inside the runSafety block rather than taken from its return
        // value. If the block never completes the assignment, null is returned.
        var windowParams: WindowManager.LayoutParams? = null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety {
                windowParams = com.oplus.wrapper.widget.Toast(toast).windowParams
            }
        } else {
            runSafety {
                windowParams = ToastCompat.getWindowParams(toast)
            }
        }

        return windowParams
    }
}
