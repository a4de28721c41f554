/*
 * Ties a tooltip to the lifecycle that owns its anchor view's tree, and dismisses the tooltip when
 * that lifecycle is destroyed. If either argument is null, or no lifecycle owner is found, nothing
 * is registered. Each call adds its own observer, which removes itself on the first onDestroy.
 */
package com.nearme.note.util

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.note.logger.NoteLoggers

private const val FIX_COUI_TOOLTIPS_LEAKS_UTILS_TAG = "FixCOUIToolTipsLeaksUtils"

fun fixCOUIToolTipsLeaks(targetView: View?, couiToolTips: COUIToolTips?) {
    if (targetView == null || couiToolTips == null) {
        return
    }

    // This searches the view and its ancestors, and finds nothing if no owner has been set on the
    // tree.
    val localViewTreeLifecycleOwner: LifecycleOwner? = targetView.findViewTreeLifecycleOwner()

    val localOnceLifecycle: Lifecycle? = localViewTreeLifecycleOwner?.lifecycle
    NoteLoggers.untitledLogger.log(
        3,
        FIX_COUI_TOOLTIPS_LEAKS_UTILS_TAG,
        "createCOUIToolTips:lifecycle:$localOnceLifecycle"
    )
    if (localOnceLifecycle == null) {
        return
    }

    localOnceLifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            NoteLoggers.untitledLogger.log(
                3,
                FIX_COUI_TOOLTIPS_LEAKS_UTILS_TAG,
                "createCOUIToolTips:dismissImmediately"
            )
            // The observer unregisters before dismissing, so it never fires twice and does not
            // stay registered on the lifecycle.
            localOnceLifecycle.removeObserver(this)
            // 兼容处理，如果没调用dismiss方法导致tooltips持有的view，最终导致Activity无法回收
            if (couiToolTips.isShowing) {
                couiToolTips.dismissImmediately()
            }
        }
    })

}
