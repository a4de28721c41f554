/*
 * Keeps the window's navigation bar color in step with the bottom navigation inset, but only on
 * devices that report the taskbar feature. addInsetsCallback installs an insets listener that
 * reads the bottom navigation-bar height and passes it to updateNavigationBarColor, then runs the
 * caller's block. That method compares the height with a pixel limit and paints either a resource
 * color or transparent. The color and limit are read from resources once per instance and cached
 * in nullable fields. Feature support is looked up once per process from the application context.
 */
package com.nearme.note.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.edgeToEdge.BaseInsetsHandler

class NavigationBarHelper {

    companion object {
        @VisibleForTesting
        internal const val FEATURE_TASKBAR = "com.android.launcher.TASKBAR_ENABLE"

        /**
         * Computed on first access only, so MyApplication.appContext must be usable by then; the
         * result never changes afterwards.
         */
        @VisibleForTesting
        internal val isSupportTaskBar by lazy {
            AppFeatureHelper.isFeatureSupported(
                MyApplication.appContext,
                FEATURE_TASKBAR,
                FEATURE_TASKBAR
            )
        }
    }

    /**
     * Null until the first getNavigationBarColor call, then reused, so a later resource change is
     * not picked up by this instance.
     */
    @VisibleForTesting
    internal var taskbarColor: Int? = null

    @VisibleForTesting
    internal var taskbarLimit: Int? = null

    fun addInsetsCallback(
        view: View,
        window: Window,
        block: ((View, WindowInsetsCompat) -> Unit)?
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(
            view,
            object : BaseInsetsHandler() {
                // Insets are read ignoring visibility, so a hidden bar still reports its height;
                // the caller's block then gets the same unmodified insets after the color is set.
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                    val navigationInsets =
                        insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
                    updateNavigationBarColor(v.context, window, navigationInsets.bottom)
                    block?.invoke(v, insets)
                }
            })
    }

    @VisibleForTesting
    internal fun getNavigationBarColor(context: Context): Int {
        return taskbarColor ?: context.resources.getColor(
            R.color.navigation_gesture_taskbar_color,
            null
        )
            .also { taskbarColor = it }
    }

    @VisibleForTesting
    internal fun getNavigationBarLimit(context: Context): Int {
        return taskbarLimit ?: context.resources.getDimensionPixelSize(
            R.dimen.navigation_gesture_taskbar_limit
        )
            .also {
                taskbarLimit = it
            }
    }

    /**
     * Example: with a limit of 48 px, a height of 120 gives the cached color and a height of 40
     * gives transparent. When the feature is unsupported, the window color is left as it is.
     */
    fun updateNavigationBarColor(context: Context, window: Window, height: Int) {
        if (isSupportTaskBar) {
            window.navigationBarColor = if (height > getNavigationBarLimit(context)) {
                getNavigationBarColor(context)
            } else {
                Color.TRANSPARENT
            }
        }
    }
}
