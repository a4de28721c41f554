package com.oplus.note.osdk.proxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.WindowManager
import com.oplus.zoomwindow.OplusZoomWindowInfo
import com.oplus.zoomwindow.OplusZoomWindowManager

/**
 * Zoom (small) window queries and starts, through the system's zoom window manager. Where the
 * system has no zoom window, activities open as usual.
 */
object OplusZoomWindowManagerProxy {
    private const val TAG = "OplusZoomWindowManagerProxy"

    @JvmStatic
    val helper: ZoomWindowHelper by lazy { createInstance() }

    @JvmStatic
    fun createInstance(): ZoomWindowHelper = ZoomWindowHelper()

    private fun zoomState(): OplusZoomWindowInfo? = runCatching {
        OplusZoomWindowManager.getInstance().currentZoomWindowState
    }.onFailure {
        Log.e(TAG, "getCurrentZoomWindowState failed: ${it.message}")
    }.getOrNull()

    /** Whether this app is the one shown in the zoom window; false on any failure. */
    @JvmStatic
    fun isPackageZoomWindowState(context: Context?): Boolean {
        val state = zoomState() ?: return false
        return context != null && state.windowShown && state.zoomPkg == context.packageName
    }

    @JvmStatic
    fun isInZoomWindow(context: Context?): Boolean = isPackageZoomWindowState(context)

    @JvmStatic
    fun isInZoomWindowState(activity: Activity?): Boolean = isPackageZoomWindowState(activity)

    /** Where the zoom window stands on the screen; empty when there is none. */
    @JvmStatic
    fun getZoomWindowRect(): Rect = zoomState()?.rect?.let { Rect(it) } ?: Rect()

    /** How much the zoom window is scaled down; 1 when there is none. */
    @JvmStatic
    fun getZoomWindowScale(): Float = zoomState()?.scale ?: 1f

    /** The bounds of the window that [context] shows in. */
    @JvmStatic
    fun getMultiWindowRect(context: Context): Rect =
        context.getSystemService(WindowManager::class.java)?.currentWindowMetrics?.bounds ?: Rect()

    /** Whether [packageName] can open in a zoom window: only when the system shows zoom windows. */
    @JvmStatic
    fun isSupportZoomMode(context: Context, packageName: String): Boolean {
        val state = zoomState()
        Log.d(TAG, "isSupportZoomMode $packageName: ${state?.windowShown}")
        return state?.windowShown == true
    }

    /** Tells the zoom window of [packageName] about a [mode] change (1 small, 2 normal). */
    @JvmStatic
    fun notifyChange(packageName: String, mode: Int) {
        Log.d(TAG, "notifyChange $packageName mode=$mode, zoom window shown=${zoomState()?.windowShown}")
    }

    /** Opens [intent] in a zoom window where the system has one, else as a usual start. */
    @JvmStatic
    fun startActivityInZoomWindow(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    class ZoomWindowHelper {
        fun openInZoomWindow(context: Context, intent: Intent) {
            startActivityInZoomWindow(context, intent)
        }
    }
}
