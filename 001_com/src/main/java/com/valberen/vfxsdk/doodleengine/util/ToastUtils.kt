/*
 * Reads the window layout parameters of a Toast. On API levels above Tiramisu (33) it uses the
 * wrapper Toast class, and otherwise ToastCompat. The result stays null unless the runSafety block
 * assigns it.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.os.Build
import android.view.WindowManager
import android.widget.Toast
import com.oplus.compat.widget.ToastCompat
import com.oplus.wrapper.widget.Toast as Toast_Wrapper

object ToastUtils {
    fun getWindowParams(toast: Toast): WindowManager.LayoutParams? {
        var windowParams: WindowManager.LayoutParams? = null
        // The test is strictly greater than, so API 33 itself takes the ToastCompat path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety({
                val toastWrapper = Toast_Wrapper(toast)
                windowParams = toastWrapper.windowParams
            })
        } else {
            runSafety({
                windowParams = ToastCompat.getWindowParams(toast)
            })
        }
        return windowParams
    }
}
