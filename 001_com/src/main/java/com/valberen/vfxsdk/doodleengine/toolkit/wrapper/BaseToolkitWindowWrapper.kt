/*
 * Wraps a popup window whose content view and window proxy are built lazily from a PaintView and
 * shown at an anchor view. showPopupWindow records the anchor and, when checkResetView allows,
 * runs createContentView, which asks the subclass for the content view and then for a proxy
 * holding it. It then sets the view's layout direction and either calls onShowPopupWindow or, when
 * checkShow refuses, onFailShow. resetContentView dismisses and clears both objects, so the next
 * show builds them again.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.annotation.CallSuper

import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitDefaultPopupWindow
import com.valberen.vfxsdk.logger.AppLogger

import java.util.Locale

/**
 * Base representation of PopupWindow.
 *
 */
abstract class BaseToolkitWindowWrapper<T : View>(val context: Context) {

    companion object {
        private const val TAG = "BaseToolkitWindowWrapper"
    }

    /**
     * Assigning here goes through the open setter, so any override of the paintView setter in a
     * subclass runs during construction.
     */
    constructor(context: Context, paintView: PaintView) : this(context) {
        this.paintView = paintView
    }

    var anchorView: View? = null

    var windowProxy: DeToolkitBasePopupWindow? = null

    open var paintView: PaintView? = null
        @CallSuper set

    var customView: T? = null

    /**
     * By default the view is rebuilt only when no proxy exists, which is the state right after
     * construction or after resetContentView.
     */
    open fun checkResetView(): Boolean {
        return windowProxy == null
    }

    open fun checkShow(): Boolean {
        return true
    }

    /**
     * Without a paint view this only logs and returns, leaving any earlier proxy and custom view
     * in place.
     */
    fun createContentView() {
        val paintView = paintView
        if (paintView == null) {
            AppLogger.PAINT.w(TAG, "resetContentView without paint")
            return
        }
        AppLogger.PAINT.d(TAG, "createContentView ")
        val view = onCreateCustomView(paintView)
        windowProxy = onCreateWindowProxy(view, paintView)
        AppLogger.PAINT.d(TAG, "createContentView end")
        // customView is assigned only after the proxy is built, so both fields hold objects from
        // the same build.
        customView = view
    }

    fun isShow(): Boolean {
        val windowProxy = windowProxy
        // False when no proxy has been created yet, as well as when the proxy exists but is not
        // showing.
        return windowProxy != null && windowProxy.isShowing
    }

    abstract fun onCreateCustomView(paintView: PaintView): T

    abstract fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    )

    open fun onCreateWindowProxy(
        customView: T,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return DeToolkitDefaultPopupWindow(context, paintView).apply {
            setCustomizeContent(customView)
        }
    }

    open fun onViewCreated(view: T) {
    }

    open fun onFailShow() {
    }

    /**
     * Returns true only when a showing window was dismissed, and false when there was nothing on
     * screen to close.
     */
    open fun popupWindowDismiss(): Boolean {
        return if (isShow()) {
            windowProxy?.dismiss()
            true
        } else false
    }

    /**
     * Runs on every show, so a change of default locale (for example to Arabic, which is
     * right-to-left) is picked up the next time the window appears.
     */
    open fun updateCustomViewBeforeShow(anchor: View, view: T) {
        val local = Locale.getDefault()
        view.layoutDirection = TextUtils.getLayoutDirectionFromLocale(local)
    }

    fun resetContentView() {
        customView = null
        windowProxy?.dismiss()
        windowProxy = null
        AppLogger.PAINT.d(TAG, "resetContentView end")
    }

    @CallSuper
    open fun showPopupWindow(anchor: View) {
        val paintView = paintView
        if (paintView == null) {
            AppLogger.PAINT.e(TAG, "showPopupWindow no paint view")
            return
        }
        // The anchor is stored before any of the early returns below, so it is recorded even when
        // showing fails.
        this.anchorView = anchor
        if (checkResetView()) {
            createContentView()
        }
        val windowProxy = windowProxy
        if (windowProxy == null) {
            AppLogger.PAINT.e(TAG, "showPopupWindow no proxy")
            return
        }
        val customView = customView
        if (customView == null) {
            AppLogger.PAINT.e(TAG, "showPopupWindow no custom view")
            return
        }
        updateCustomViewBeforeShow(anchor, customView)
        if (checkShow()) {
            onShowPopupWindow(windowProxy, anchor, paintView)
        } else {
            onFailShow()
        }
    }
}
