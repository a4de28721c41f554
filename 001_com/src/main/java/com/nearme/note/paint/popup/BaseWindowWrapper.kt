/*
 * Owns one popup built around a paint view: subclasses create the custom view and do the showing,
 * while this class creates, recreates and dismisses the popup. `setView` must supply a paint view
 * before `showPopupWindow`. That method rebuilds the view and popup when `checkResetView` allows
 * it, adjusts the view, then passes the popup to `onShowPopupWindow`. The fields `windowProxy`,
 * `customView` and `anchorView` are public and shared with subclasses.
 */
package com.nearme.note.paint.popup

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import com.oplus.note.logger.NoteLoggers
import java.util.Locale

abstract class BaseWindowWrapper<T : View>(val context: Context){

    companion object {
        private const val TAG = "BaseWindowWrapper"
    }

    /**
     * Called again on every reset, so each popup gets a freshly created view.
     */
    abstract fun onCreateCustomView(paintView: View): T
    /**
     * This is where the popup actually appears; the base class never calls show itself.
     */
    abstract fun onShowPopupWindow(pop: BasePopupWindow, anchor: View)

    var windowProxy: BasePopupWindow?=null
    var customView: T?=null
    var anchorView: View?=null
    private var paintView: View?=null

    val view: View?
        get() = paintView

    constructor(context: Context,paintView: View):this(context) {
        setView(paintView)
    }

    /**
     * By default a reset happens only while no popup exists. Returning true instead rebuilds the
     * view and popup on every show.
     */
    open fun checkResetView() : Boolean {
        return this.windowProxy == null
    }

    fun isShow(): Boolean {
        // `isShowing` is null when no popup exists, and that case maps to false.
        val result = windowProxy?.isShowing
        return when(result){
            true-> true
            else -> false
        }
    }

    open fun onCreateWindowProxy(customView: T, view: View): BasePopupWindow {
        return DefaultPopupWindow(context, view).apply { setCustomizeContent(customView) } }


    /**
     * The return value reports whether a dismiss was issued.
     */
    open fun popupWindowDismiss():Boolean{
        return if(isShow()) {
            windowProxy?.dismiss()
            true
        } else false
    }

    fun resetContentView() {
        // Without a paint view this only warns, leaving the existing view and popup untouched.
        if (paintView == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "resetContentView without paint"
            )
        } else {
            val it = paintView!!
            customView = onCreateCustomView(it)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onCreateCustomView end"
            )
            // The old popup is dismissed before the reference is replaced, so a window that is
            // still showing is not left on screen unreferenced.
            this.windowProxy?.dismiss()
            this.windowProxy = null
            this.windowProxy = onCreateWindowProxy(customView!!, it)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onCreateWindowProxy end"
            )
        }
    }

    @CallSuper
    open fun setView(view: View?) {
        paintView = view
    }

    @CallSuper
    open fun showPopupWindow(anchor: View) {
        paintView?.let {
            // The anchor is stored only when a paint view exists; each missing piece below logs
            // its own error.
            anchorView = anchor
            if(checkResetView()){
                resetContentView()
            }
            windowProxy?.let {
                customView?.let {c ->
                    updateCustomViewBeforeShow(anchor,c)
                    onShowPopupWindow(it, anchor)
                }?: run {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "showPopupWindow no custom view"
                    )
                }
            }?: run{
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "showPopupWindow no proxy"
                )
            }
        } ?: run {
            NoteLoggers.untitledLogger.error(
                TAG,
                "showPopupWindow no paint view"
            )
        }
    }

    open fun updateCustomViewBeforeShow(anchor: View, view: T){
        // This runs before every show, so a change of default locale, for example to a
        // right-to-left one, is applied the next time.
        view.layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    }

}
