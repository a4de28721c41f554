/*
 * Tracks whether the editing activity may enter split-screen, using allowance updates pushed by a
 * multi-window trigger. onCreate keeps the trigger only when the device supports it and then
 * builds the allowance observer. onStart and onStop register and unregister that observer on an IO
 * coroutine, and reRegisterMultiWindowAllowanceObserver does both in turn. The observer stores
 * each allowance it receives into multiWindowAllowance, which allowSplitScreen and
 * isNotInSingleAPPSplit read. The helper also shows a reused not-editable toast and sets the split
 * icon's enabled state and alpha.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.status.FoldingState
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.util.AccessibilityUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.MultiWindowAllowance
import com.oplus.note.osdk.proxy.MultiWindowAllowanceListener
import com.oplus.note.osdk.proxy.MultiWindowTriggerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplitScreenHelper(
    private val mSplitScreenListener: SplitScreenListener
) {

    /**
     * Null when the device lacks support, when setup threw, or for the quick-note activity; every
     * register, unregister and re-register call then does nothing.
     */
    private var mMultiWindowTrigger: MultiWindowTriggerProxy? = null
    var mDisableWhenSplitScreen = false
    var editFragment: WVNoteViewEditFragment? = null
    private var noEditableToast: Toast? = null
    /**
     * Last allowance delivered to the observer; while it is still null, allowSplitScreen returns
     * false and isNotInSingleAPPSplit returns true.
     */
    private var multiWindowAllowance: MultiWindowAllowance? = null
    private var toolbar: COUIToolbar? = null
    private var showSplitIcon = false
    private var splitScreenImageView: ImageView? = null
    private var clickIconListener: (() -> Unit)? = null

    /**
     * Assigned in onCreate only when a trigger exists; the lifecycle methods read it only behind
     * that same non-null trigger check.
     */
    lateinit var mAllowanceObserver: MultiWindowAllowanceListener

    companion object {
        private const val TAG = "SplitScreenHelper"
        private const val DELAY = 500L
        const val ICON_MARGIN_START_NOT_SPLIT = 28
        private const val ICON_MARGIN_START_SPLIT = 41
        /**
         * Alpha values on the 0–255 scale used by updateSplitIconEnable.
         */
        const val ALPHA_DISABLE = 77
        const val ALPHA_ENABLE = 255
    }

    /**
     * True when either flag is true; a null allowance makes both comparisons false.
     */
    fun allowSplitScreen(): Boolean {
        return (multiWindowAllowance?.selfSplitAllowed == true)
                || (multiWindowAllowance?.switchAllowed == true)
    }

    fun isNotInSingleAPPSplit(activity: Activity): Boolean {
        val foldingState = ResponsiveUIFeature.getFoldingState(activity)
        // A folded device counts as not in single-app split, whatever the allowance says.
        return if (foldingState == FoldingState.FOLD) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "isNotInSingleAPPSplit# FoldingState=FOLD")
            true
        } else {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "isNotInSingleAPPSplit# allowSwitchToSplitScreen: ${multiWindowAllowance?.switchAllowed}")
            // With no allowance received yet, the elvis default reports true.
            multiWindowAllowance?.switchAllowed ?: true
        }
    }

    fun onCreate(activity: Activity) {
        // Created before the quick-note early return, so showNotEditToast works for every
        // activity; the empty text is replaced when shown.
        noEditableToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT)
        //快记没有分屏功能
        if (activity is QuickNoteViewRichEditActivity) {
            return
        }
        //判断应用是否支持分屏
        mMultiWindowTrigger = try {
            val multiWindowTrigger = MultiWindowTriggerProxy()
            val supportSplitScreen = multiWindowTrigger.isDeviceSupport(activity)
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "supportSplitScreen $supportSplitScreen")
            if (supportSplitScreen) {
                multiWindowTrigger
            } else {
                null
            }
        } catch (e: Throwable) {
            NoteLoggers.DEFAULT.e(TAG, "split screen init error ${e.message}")
            null
        }
        if (mMultiWindowTrigger != null) {
            mAllowanceObserver = SplitScreenAllowanceObserver(activity, this)
        }
        // Skipped for the quick-note activity, since that case returns earlier.
        GuideTipManager.setTipTimes("key_split_screen_times_tip")
    }

    fun onDestroy() {
        editFragment = null
    }

    fun onStart(activity: Activity, scope: CoroutineScope) {
        // Copied into a local so the launched coroutine uses the trigger as it is now.
        val multiWindowTrigger = mMultiWindowTrigger
        multiWindowTrigger?.let {
            // Registration runs on the IO dispatcher, so it may complete after onStart has
            // returned.
            scope.launch(Dispatchers.IO) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "registerActivityMultiWindowAllowanceObserver")
                multiWindowTrigger.registerActivityMultiWindowAllowanceObserver(activity, mAllowanceObserver)
            }
        }
    }

    fun onStop(activity: Activity, scope: CoroutineScope) {
        val multiWindowTrigger = mMultiWindowTrigger
        multiWindowTrigger?.let {
            scope.launch(Dispatchers.IO) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "unregisterActivityMultiWindowAllowanceObserver")
                multiWindowTrigger.unregisterActivityMultiWindowAllowanceObserver(activity, mAllowanceObserver)
            }
        }
    }

    fun reRegisterMultiWindowAllowanceObserver(activity: Activity, scope: CoroutineScope) {
        val multiWindowTrigger = mMultiWindowTrigger
        multiWindowTrigger?.let {
            scope.launch(Dispatchers.IO) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "re-RegisterMultiWindowAllowanceObserver")
                // Unregister and register run inside one coroutine, so they happen in this order.
                it.unregisterActivityMultiWindowAllowanceObserver(activity, mAllowanceObserver)
                multiWindowTrigger.registerActivityMultiWindowAllowanceObserver(activity, mAllowanceObserver)
            }
        }
    }

    /**
     * Reuses the single toast from onCreate; does nothing if onCreate has not run.
     */
    fun showNotEditToast() {
        noEditableToast?.setText(R.string.toast_cannot_edit_in_split_screen)
        noEditableToast?.show()
    }

    class SplitScreenAllowanceObserver(activity: Activity, helper: SplitScreenHelper) : MultiWindowAllowanceListener() {
        /**
         * Weak references let the activity and helper be garbage-collected while this observer is
         * still registered.
         */
        @JvmField
        val activityRef: WeakReference<Activity> = WeakReference(activity)
        @JvmField
        val helperRef: WeakReference<SplitScreenHelper> = WeakReference(helper)

        override fun onAllowanceChanged(allowance: MultiWindowAllowance) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "allowance allowSelfSplitToSplitScreen: ${allowance.selfSplitAllowed} " +
                        "allowSwitchToSplitScreen：${allowance.switchAllowed}")
            // The allowance is written at once on the calling thread and again on the UI thread;
            // if the activity is gone, only the first write happens.
            helperRef.get()?.let { helper ->
                helper.multiWindowAllowance = allowance
            }
            activityRef.get()?.runOnUiThread {
                helperRef.get()?.let { helper ->
                    helper.multiWindowAllowance = allowance
                }
            }
        }
    }

    fun showSplitScreenIcon(show: Boolean, splitIconMarginStart: Int) {
        // Always clears the flag, so showSplitScreenTips shows no tip after this call.
        showSplitIcon = false
        // 隐藏toolbar logo
        toolbar?.logo = null
    }

    fun showSplitScreenTips(context: Context) {
        if (GuideTipManager.getTipsIsShowed("key_split_screen_tip")) {
            return
        }
        // Precondition: the context must be an Activity, because it is cast here.
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(context as Activity)) {
            return
        }
        if (AccessibilityUtils.isTalkBackAccessibility(context)) {
            return
        }
        // The tip is anchored on splitScreenImageView and is skipped if already shown, in
        // free-form mode, or with TalkBack on.
        if (showSplitIcon) {
            GuideTipManager.splitScreenShowTip(splitScreenImageView)
        }
    }

    fun updateSplitIconEnable(enable: Boolean) {
        // Does nothing while the image view is null; for example, enable = false sets alpha 77,
        // about 30% opacity.
        splitScreenImageView?.apply {
            isEnabled = enable
            imageAlpha = if (enable) ALPHA_ENABLE else ALPHA_DISABLE
        }
    }
}
