/*
 * Picks one of four toasts from two flags. With selected text, a cut also switches the toolbar
 * mode before its toast. Without selected text, the already-cut or copied message is shown.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

/**
 * Shows the appropriate copy/cut confirmation toast after a selection action completes.
 */
fun WVNoteViewEditFragment.showCopyOrCutToast(selectionTextExists: Boolean, isCut: Boolean) {
    // The early returns stop the no-selection toasts below from also showing.
    if (selectionTextExists) {
        if (isCut) {
            mRichEditor?.mToolbar?.onModeChanged(1)
            ToastUtils2.showFragmentToastWithDuration(this, R.string.oplus_cut_finish, 0)
            return
        }
        ToastUtils2.showFragmentToastWithDuration(this, R.string.oplus_copy_finish, 0)
        return
    }
    if (isCut) {
        ToastUtils2.showFragmentToastWithDuration(this, R.string.text_already_cut, 0)
    } else {
        ToastUtils2.showFragmentToastWithDuration(this, R.string.note_text_copied, 0)
    }
}
