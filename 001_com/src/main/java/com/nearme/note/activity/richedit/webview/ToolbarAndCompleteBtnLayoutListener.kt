package com.nearme.note.activity.richedit.webview

import android.view.View

class ToolbarAndCompleteBtnLayoutListener constructor(
    private val fragment: WVQuickNoteViewEditFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Runs when the toolbar is missing, or its right padding is nonzero and differs from the
        // last value seen.
        if (
            (fragment.mToolBar == null || fragment.mToolBar!!.paddingRight != 0) &&
            (
                fragment.mToolBar == null ||
                    fragment.lastToolBarPaddingEnd != fragment.mToolBar!!.paddingRight
                )
        ) {
            // Posted so the update runs after the current layout pass.
            fragment.mCompleteBtn?.post(
                Runnable { fragment.updateToolbarAndCompleteBtn() }
            )
            // Records the padding so the same value does not trigger the update again.
            fragment.lastToolBarPaddingEnd = if (null != fragment.mToolBar) {
                fragment.mToolBar!!.paddingRight
            } else {
                0
            }
        }
    }
}
