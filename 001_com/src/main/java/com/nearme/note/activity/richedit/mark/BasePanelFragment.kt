/*
 * Runs and then clears a one-shot dismiss callback, tints the enclosing bottom sheet dialog's
 * panel background each time the panel is shown, and on destroy clears the touch listener, the
 * held dialog fragment reference and the callback.
 */
package com.nearme.note.activity.richedit.mark

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

open class BasePanelFragment : COUIPanelFragment() {

    companion object {
        private const val TAG = "BasePanelFragment"
    }

    private var bottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    var dismissCallback: (() -> Unit)? = null

    /**
     * The callback is cleared after it runs, so a second call does nothing until a new callback is
     * assigned.
     */
    open fun dismissPanel() {
        dismissCallback?.invoke()
        dismissCallback = null
    }

    override fun onDestroy() {
        super.onDestroy()
        setOutSideViewOnTouchListener(null)

        // A failing dismiss is caught and logged so the remaining teardown still runs.
        runCatching {
            bottomSheetDialogFragment?.dismiss()
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "onDestroy, dismiss error:${it.message}")
        }

        bottomSheetDialogFragment?.setMainPanelFragment(null)
        bottomSheetDialogFragment = null
        dismissCallback = null
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        // The tint is applied only when the parent is a COUIBottomSheetDialogFragment whose dialog
        // is a COUIBottomSheetDialog; otherwise the as? casts give null and nothing happens.
        val bottomSheetDialog =
            ((parentFragment as? COUIBottomSheetDialogFragment)?.dialog as? COUIBottomSheetDialog)
        bottomSheetDialog?.setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(context, R.attr.couiColorSurfaceWithCard)
        )
    }
}
