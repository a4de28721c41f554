/*
 * Reports whether this app's package currently owns a shown zoom window, through a static
 * companion method that Java callers can also reach. The answer is true only when the zoom
 * manager's current zoomPkg equals the context's package name and windowShown is set.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import com.oplus.zoomwindow.OplusZoomWindowManager
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 小窗状态判断
 */
class OplusZoomWindowManagerProxy {

    companion object {
        private const val TAG = "OplusZoomWindowManagerProxy"

        /**
         * check is small window
         * @param context context
         * @return true or false
         */
        @JvmStatic
        @Suppress("TooGenericExceptionCaught")
        fun isPackageZoomWindowState(context: Context?): Boolean {
            // A null context yields false through the elvis fallback, and any throwable from the
            // zoom manager is logged and also yields false.
            return try {
                context?.run {
                    val zoomInstance = OplusZoomWindowManager.getInstance()
                    val state = zoomInstance.currentZoomWindowState
                    val packageName = context.applicationInfo.packageName
                    AppLogger.PAINT.d(TAG, "isPackageZoomWindowState: " +
                        "zoomPkg = ${state.zoomPkg} , packageName = $packageName, ${state.windowShown}")
                    state.zoomPkg == packageName && state.windowShown
                } ?: false
            } catch (t: Throwable) {
                AppLogger.PAINT.e(TAG, "isPackageZoomWindowState failed: " + t.message)
                false
            }
        }
    }
}
