/*
 * Reads the initial display density and marks a window to ignore the home and menu keys, each
 * through runSafety with the API chosen by SDK level. API 33 itself takes the compat branch.
 */
package com.oplus.note.osdk.adapter

import android.os.Build
import android.view.Window
import com.oplus.compat.view.WindowManagerCompat
import com.oplus.view.OplusWindowAttributesManager
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.view.IWindowManager

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object WindowAdapter {
    /**
     * Returns -1 whenever runSafety yields null on either branch. The newer branch looks up the
     * "window" service and queries it through IWindowManager.
     */
    @JvmStatic
    fun getInitialDisplayDensity(): Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        runSafety {
            IWindowManager.Stub.asInterface(ServiceManager.getService("window")).getInitialDisplayDensity(0)
        }
    } else {
        runSafety {
            WindowManagerCompat.getDisplayDensity()
        }
    } ?: -1

    /**
     * Nothing is returned, so callers cannot tell whether the state was set.
     */
    fun setIgnoreHomeMenuKeyState(window: Window) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety {
                OplusWindowAttributesManager.setIgnoreHomeMenuKeyState(window, 1)
            }
        } else {
            runSafety {
                // The compat branch sets the helper's flag on window.attributes, while the newer
                // branch passes a state value with the window itself.
                WindowManagerCompat.IgnoreHomeKeyHelper.setIgnoreHomeMenuKey(window.attributes, WindowManagerCompat.IgnoreHomeKeyHelper.flag)
            }
        }
    }
}
