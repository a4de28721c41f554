package com.nearme.note.activity.richedit.webview

import android.view.View

class ToolbarAndCompleteBtnLayoutListener(private val fragment: WVNoteViewEditFragment) : View.OnLayoutChangeListener {
    companion object {
        fun refreshToolbarAndCompleteBtn(fragment: WVNoteViewEditFragment) {
            fragment.updateToolbarAndCompleteBtn()
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Refreshes only when the right padding is non-zero and differs from the last recorded
        // value. For example, 0 to 24 refreshes once, and staying at 24 does not.
        if (fragment.mToolBar?.paddingRight != 0 && fragment.lastToolBarPaddingEnd != fragment.mToolBar?.paddingRight) {
            // Posted so the update runs after the current layout pass rather than inside it.
            fragment.mEditCompleteBtn?.post(
                Runnable {
                    refreshToolbarAndCompleteBtn(fragment)
                })
            fragment.lastToolBarPaddingEnd = fragment.mToolBar!!.paddingRight
        }
    }
}
