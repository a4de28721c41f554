/*
 * Layout listeners for the toolbars of the two editors. After a layout pass, the listener compares
 * the toolbar's right padding with the last value recorded on the fragment. If the padding is
 * nonzero and has changed, it posts the toolbar and complete button update to the button's queue
 * and records the new padding. A zero padding never triggers an update.
 */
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
        // A null toolbar passes both tests, so the update is posted and 0 is recorded on every
        // layout.
        if (
            (fragment.mToolBar == null || fragment.mToolBar!!.paddingRight != 0) &&
            (
                fragment.mToolBar == null ||
                    fragment.lastToolBarPaddingEnd != fragment.mToolBar!!.paddingRight
                )
        ) {
            fragment.mCompleteBtn?.post(
                Runnable { fragment.updateToolbarAndCompleteBtn() }
            )
            fragment.lastToolBarPaddingEnd = if (null != fragment.mToolBar) {
                fragment.mToolBar!!.paddingRight
            } else {
                0
            }
        }
    }
}

class WVNoteViewEditFragmentToolbarLayoutListener(private val fragment: WVNoteViewEditFragment) : View.OnLayoutChangeListener {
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
        // With a null toolbar the safe call gives null, which differs from 0 and from the last
        // value, so the update posts and 0 is recorded.
        if (fragment.mToolBar?.paddingRight != 0 && fragment.lastToolBarPaddingEnd != fragment.mToolBar?.paddingRight) {
            fragment.mEditCompleteBtn?.post { fragment.updateToolbarAndCompleteBtn() }
            fragment.lastToolBarPaddingEnd = fragment.mToolBar?.paddingRight ?: 0
        }
    }
}
